// Stand-in for the ad SDK's banner view (the ad service cannot be had here). A request loads, on
// the main thread while online, a placeholder ad: a solid box with the word "Ad". A tap on it is
// an ad click.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView
{
	private AdListener adListener;

	public AdView(Context context)
	{
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 200, 0));
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (adListener != null) adListener.onAdOpened();
			}
		});
	}

	public void setAdSize(AdSize adSize)
	{
		float density = getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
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
		AdRequest.deliver(getContext(), adListener, null);
	}
}
