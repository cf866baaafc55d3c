/*
 * Shows a policy dialog until the user accepts it, keeping that state in the showGooglePolicy flag
 * of the localPreferences file, which defaults to true. showPolicyPopUp displays the dialog only
 * while the flag is true; its OK button clears the flag, calls the optional listener and dismisses
 * the dialog. showGooglePolicy reads the flag, and dontShowPolicy clears it without showing any
 * dialog.
 */
package com.taldavia.bilibs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class GooglePolicy{

	public static void showPolicyPopUp(final Activity mContext){
		showPolicyPopUp(mContext, null);
	}

	/**
	 * The listener may be null. A new dialog is built on every call while the flag is true, so
	 * repeated calls before acceptance each open a dialog.
	 */
	public static void showPolicyPopUp(final Activity mContext, final GooglePolicyClickListener listener){
		SharedPreferences settings = mContext.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
		if(settings.getBoolean("showGooglePolicy", true)){
			final Dialog dialog = new Dialog(mContext);
			// Not cancelable, so only OK closes it; Back is handled by the key listener below.
			dialog.setCancelable(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			dialog.setContentView(R.layout.googlepolicy);
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back closes the whole activity while the policy has not been accepted
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						mContext.finish();
						return true;
					}
					return false;
				}
			});
			TextView message = (TextView) dialog.findViewById(R.id.googlepolicyinfo);
			message.setText(mContext.getText(R.string.google_policy));
			// LinkMovementMethod makes links in the policy text respond to taps.
			message.setMovementMethod(LinkMovementMethod.getInstance()); 
			message.setClickable(true);

			Button dialogButton = (Button) dialog.findViewById(R.id.googlepolicyButtonOK);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// commit writes synchronously, so the flag is stored before the listener runs.
					settings.edit().putBoolean("showGooglePolicy", false).commit();
					if(listener!=null)listener.onClick();
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}

	public static boolean showGooglePolicy(final Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
		return settings.getBoolean("showGooglePolicy", true);
	}

	public static void dontShowPolicy(final Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
		settings.edit().putBoolean("showGooglePolicy", false).commit();
	}

	public interface GooglePolicyClickListener{
		public void onClick();
	}

}
