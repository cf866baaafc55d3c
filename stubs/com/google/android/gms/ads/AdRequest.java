// Stand-in for the ad SDK's ad request (the ad service cannot be had here). An ad is delivered on
// the main thread while the device is online; offline the request fails with a network error.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class AdRequest
{
	private static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdRequest()
	{
	}

	static void deliver(final Context context, final AdListener listener, final Runnable loaded)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (network != null && network.isConnected())
				{
					if (loaded != null) loaded.run();
					if (listener != null) listener.onAdLoaded();
				}
				else if (listener != null)
				{
					listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}

	public static final class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
