// Stand-in for the analytics hit builders (a tracking service that cannot be had here).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
	public static class ScreenViewBuilder
	{
		public Map<String, String> build()
		{
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("type", "screenview");
			return hit;
		}
	}
}
