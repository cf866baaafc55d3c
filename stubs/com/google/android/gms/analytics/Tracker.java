// Stand-in for the analytics tracker (a tracking service that cannot be had here): it logs the
// screen names it is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker
{
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId)
	{
		this.trackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled)
	{
	}

	public void setScreenName(String screenName)
	{
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit)
	{
		Log.i("Tracker", trackingId + " " + hit.get("type") + ": " + screenName);
	}
}
