// Stand-in for the play-services result codes (the host's services cannot be had here).
package com.google.android.gms.common;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
}
