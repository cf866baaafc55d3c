/*
 * Wraps an AdMob banner in a FrameLayout and tracks whether an ad is ready to be shown. initAdMob
 * builds and loads the AdView; when an ad loads, the view is added to this frame and the ad
 * becomes available, and opening the ad marks it unavailable and notifies the click listener.
 * reset makes a previously loaded ad available again, and loadNewAd requests a fresh one.
 */
package com.taldavia.bilibs;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Comercial extends FrameLayout{

	private static final String LOG_ID = "Comercial";
	private AdView adView=null;
	private Context context=null;
	/**
	 * True from the first successful load onward; unlike available, nothing in this class sets it
	 * back to false.
	 */
	boolean adMobLoaded=false;
	private boolean available;
	private OnAdClickListener listener;

	public Comercial(Context context) {
		super(context);
		this.context=context;
	}

	public void setOnAdClickListener(OnAdClickListener listener){
		this.listener=listener;
	}

	/**
	 * Does nothing unless the activity, the size and the unit id are all non-null.
	 */
	public void initAdMob(Activity activity, AdSize adSize, String adMobID){
		if(activity != null && adSize != null && adMobID != null){
			adView = new AdView(activity);
			adView.setAdSize(adSize);
			
			adView.setAdUnitId(adMobID);
			adView.setAdListener(new AdListener() {
				
				@Override
				public void onAdOpened() {
					super.onAdOpened();
					available=false;
					Log.d(LOG_ID, "onAdLeftApplication");

					if(listener!=null)listener.onAdClick();
				}
				
				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
					Log.d(LOG_ID, "onAdLeftApplication");
				}
				
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Log.d(LOG_ID, "onAdLoaded");
					adMobLoaded=true;
					available=true;
					// A later load from loadNewAd fires this again; getAdView detaches the view
					// from this frame first, so adding it again does not throw.
					addView(getAdView());
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.d(LOG_ID, "onAdFailedToLoad errorCode = "+errorCode);
					available=false;
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	private AdView getAdView(){
		if (adView.getParent() != null){
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		return adView;
	}

	public Comercial getComercial() {
		if (getParent() != null){
			((ViewGroup) getParent()).removeView(this);
		}
		return this;
	}

	public boolean isAvailable(){
		return available;
	}

	/**
	 * Only re-enables an ad that has loaded at least once; a failed or never-loaded ad stays
	 * unavailable.
	 */
	public void reset(){
		if(adView!=null && adMobLoaded)available=true;
	}

	public void loadNewAd(){
		if(adView!=null){
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	public void showToast() {
		showToast(Gravity.CENTER);
	}
	
	/**
	 * Shows a long toast with the toast_layout view, offset 10 pixels along the y axis from the
	 * gravity position.
	 */
	public void showToast(int gravity) {
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout, null);
		Toast toast=new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(gravity, 0, 10);
		toast.setView(layout); 
		toast.show();
	}

}
