// Stand-in for the ad SDK's ad size (the ad service cannot be had here).
package com.google.android.gms.ads;

public final class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);

	final int width;
	final int height;

	private AdSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
