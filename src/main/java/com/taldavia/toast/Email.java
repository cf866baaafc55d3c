/*
 * Holds the recipients, subject and body of one email and hands them to an app the user picks from
 * a send-intent chooser. The single-address constructor wraps its address in a one-element array,
 * so both constructors store the same shape.
 */
package com.taldavia.toast;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

public class Email {

    private String to[];
    private String subject;
    private String body;
    private boolean isHTML;

	public Email(String[] to, String subject, String body, boolean isHTML) {
		init(to, subject, body, isHTML);
	};

    private void init(String[] to, String subject, String body, boolean isHTML) {
        this.to = to;
        this.subject = subject;
        this.body = body;
        this.isHTML = isHTML;
    }

    public Email(String to, String subject, String body, boolean isHTML) {
        init(new String[]{to}, subject, body, isHTML);
    }

	public void send(Context context) {
		// create new Intent
		Intent sendIntent = new Intent(Intent.ACTION_SEND);

		// email as String or array
		sendIntent.putExtra(Intent.EXTRA_EMAIL, to);
		// subject
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

		// An HTML body goes through Html.fromHtml and is typed text/html; a plain body is sent as
		// raw text typed text/plain.
		if(isHTML){
			sendIntent.setType("text/html");
			sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		}else{
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		}
		
		// The chooser titled "Email:" asks the user which app handles the intent.
		context.startActivity(Intent.createChooser(sendIntent, "Email:"));
	};
}
