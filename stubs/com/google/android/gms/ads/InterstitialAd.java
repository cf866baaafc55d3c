// Stand-in for the ad SDK's full-screen interstitial (the ad service cannot be had here). A
// request loads a placeholder on the main thread while online; show() puts a full-screen box with
// the word "Ad" on screen. A tap on it is an ad click that closes it; Back closes it.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd
{
	private final Context context;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context)
	{
		this.context = context;
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest)
	{
		AdRequest.deliver(context, adListener, new Runnable()
		{
			@Override
			public void run()
			{
				loaded = true;
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		if (!loaded) return;
		loaded = false;
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView ad = new TextView(context);
		ad.setText("Ad");
		ad.setTextSize(48);
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.BLACK);
		ad.setBackgroundColor(Color.rgb(255, 200, 0));
		ad.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (adListener != null) adListener.onAdLeftApplication();
				dialog.dismiss();
			}
		});
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface d)
			{
				if (adListener != null) adListener.onAdClosed();
			}
		});
		dialog.show();
		if (adListener != null) adListener.onAdOpened();
	}
}
