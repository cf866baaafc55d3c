/*
 * Shows a Comercial ad inside a non-cancelable dialog with skip and buy buttons, and limits how
 * often the dialog appears. The constructor reads the counters and an enabled flag from
 * preferences, and only saveData writes them back. show counts eligible calls and opens the dialog
 * on every countMax-th one, widening the gap by countStep up to 7, while showDialog opens it
 * whenever it is eligible. If urlPart is given, the buy target is fetched in the background and
 * the dialog stays hidden until it arrives.
 */
package com.taldavia.bilibs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

public class ComercialDialog extends Dialog {

	private Comercial comercial=null;
	private FrameLayout frame=null;
	private OnComercialDialogDismissListener myListener;
	private OnComercialDialogBuyFullListener onComercialDialogBuyFullListener;

	private String buyButtonAction=null;
	private String urlPart=null;
	private Context context;

	private boolean available;
	private int count;
	private int countMax;
	private int countStep;
	private static String PREFS_COMERCIAL = "PREFS_COMERCIAL";
	private Activity activity;


	public ComercialDialog(Context context, Comercial comercial) {
		this(context, comercial, null, 0);
	}

	public ComercialDialog(Context context, Comercial comercial, int theme) {
		this(context, comercial, null, theme);
	}

	public ComercialDialog(Context context, Comercial comercial, String urlPart) {
		this(context, comercial, urlPart, 0);
	}

	/**
	 * The context must be an Activity. The Comercial is detached from any earlier parent before it
	 * is placed in the frame, and its click listener is replaced so that opening the ad closes
	 * this dialog and shows the toast.
	 */
	public ComercialDialog(Context context, Comercial comercial, String urlPart, int theme) {
		super(context, theme);
		this.comercial=comercial;
		this.context=context;
		this.urlPart=urlPart;

		activity=((Activity)context);

		loadData();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comercial);
		setCancelable(false);
		frame=(FrameLayout)findViewById(R.id.FrameLayout);
		frame.addView(comercial.getComercial());
		((Button)findViewById(R.id.DialogSkipButton)).setOnClickListener(new Listener() {
			@Override
			public void onClick(View v) {
				cancel();
				if(myListener!=null)myListener.OnDialogDismiss();
			}
		});

		// The value "none" hides the buy button, but it is still sent to PostData below because it
		// is not null, so showing the dialog then waits on that reply too.
		if(!"none".equals(urlPart))((Button)findViewById(R.id.DialogBuyButton)).setOnClickListener(new Listener() {
			@Override
			public void onClick(View v) {
				// Both branches can run: with a fetched target and a buy listener set, the view
				// intent opens and the listener is also called.
				if(buyButtonAction!=null){
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(buyButtonAction));
					context.startActivity(goToMarket);
					cancel();
					if(myListener!=null)myListener.OnDialogDismiss();
				}

				if (onComercialDialogBuyFullListener != null) {
					onComercialDialogBuyFullListener.onClickBuyButton();
					cancel();
				}
			}
		});
		else ((Button)findViewById(R.id.DialogBuyButton)).setVisibility(View.GONE);

		comercial.setOnAdClickListener(new OnAdClickListener() {

			@Override
			public void onAdClick() {
				cancel();
				comercial.showToast();
			}
		});


		if(urlPart!=null){
			new NetworkUtils.PostData(new NetworkUtils.OnResult() {

				@Override
				public void onResult(String result) {
					try{
						buyButtonAction=result;
					}catch(Exception ex){
					}
				}
			}).execute(new String[] {urlPart});

		}

	}

	public void SetDialogDismissListener(OnComercialDialogDismissListener listener){
		this.myListener=listener;
	}

	public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
		comercial.setOnAdClickListener(onAdClickListener);
	}
	
	public void setOnBuyButtonClickListener(OnComercialDialogBuyFullListener onComercialDialogBuyFullListener) {
		this.onComercialDialogBuyFullListener=onComercialDialogBuyFullListener;
	}

	private void loadData() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_COMERCIAL, Activity.MODE_PRIVATE);
		count = sharedPreferences.getInt("count", 0);
		countMax = sharedPreferences.getInt("countMax", 2);
		countStep = sharedPreferences.getInt("countStep", 2);
		available = sharedPreferences.getBoolean("available", true);
	}

	public void saveData() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_COMERCIAL, Activity.MODE_PRIVATE);
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putInt("count", count);
		e.putInt("countMax", countMax);
		e.putInt("countStep", countStep);
		// Only an ad that has loaded and was clicked turns the dialog off; one not yet loaded does not.
		e.putBoolean("available", available && (comercial.isAvailable() || !comercial.adMobLoaded));
		e.commit();
	}

	/**
	 * Leaves countStep unchanged and stores nothing; saveData must be called to keep the reset.
	 */
	public void reset(){
		count = 0;
		countMax = 2;
		available = true;
	}

	public void setCountMax(int countMax) {
		this.countMax=countMax;
	}

	public void setCountStep(int countStep) {
		this.countStep=countStep;
	}
	
	public void setCount(int count) {
		this.count=count;
	}

	/**
	 * Calls that fail the checks are not counted. With the defaults countMax 2 and countStep 2,
	 * the dialog appears after 2 eligible calls, then after 4, then 6, and from then on every 7
	 * (6+2 is capped to 7). The test is equality, so count must stay below countMax for the dialog
	 * to appear.
	 */
	@Override
	public void show() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(!isShowing()){
					if(comercial.isAvailable() && available && ( (urlPart!=null && buyButtonAction!=null) || urlPart==null )){
						count++;
						if(count==countMax){
							count=0;
							countMax+=countStep;
							if(countMax>7)countMax=7;				
							ComercialDialog.super.show();
						}					
					}
				}

			}
		});

	}

	public void showDialog() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(!isShowing()){
					if(comercial.isAvailable() && available && ( ( urlPart!=null && buyButtonAction!=null ) || urlPart==null ) ){
						ComercialDialog.super.show();					
					}
				}
			}
		});
	}

	/**
	 * A no-op base for the button listeners, which override onClick.
	 */
	private class Listener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {

		}
	}

}
