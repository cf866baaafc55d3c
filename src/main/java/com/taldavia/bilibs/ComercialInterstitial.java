/*
 * Wraps one interstitial ad for an activity. initComercialInterstitial creates the ad, attaches a
 * listener and starts the first load. After that, show displays the ad only when one is loaded.
 * The listener keeps the state in step: opening sets showing, closing clears it and requests the
 * next ad, and leaving the app is reported to the caller's OnAdClickListener. Until init has run,
 * show does nothing.
 */
package com.taldavia.bilibs;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ComercialInterstitial {

	private InterstitialAd interstitialAd=null;
	private Activity activity=null;
	/**
	 * Set only by the ad's open and close callbacks, and false before any show.
	 */
	private boolean showing;
	private OnAdClickListener listener;

	public ComercialInterstitial(Activity activity) {
		this.activity=activity;
	}

	public ComercialInterstitial initComercialInterstitial(String adUnitId){
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(adUnitId);
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				showing=true;
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Log.d("ComercialInterstitial", "onAdLeftApplication");
				// The field is read when the event fires, so a listener set after init is still
				// called.
				if(listener!=null)listener.onAdClick();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				showing=false;
				// Requests the next ad right after a close, so a later show finds one loaded;
				// without this, each init would allow only one show.
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.d("ComercialInterstitial", "onAdFailedToLoad errorCode = "+errorCode);
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
		return this;
	}

	public void setOnAdClickListener(OnAdClickListener listener){
		this.listener=listener;
	}

	public void show(){
		if(interstitialAd!=null && interstitialAd.isLoaded())interstitialAd.show();
	}

	public boolean isShowing(){
		return showing;
	}

}
