/*
 * Checks two GetRedirect calls against a served answer. The one started offline must post nothing,
 * and the one started after the network returns must hand the answer, without its trailing
 * newline, to the listener.
 */
package com.taldavia.bilibs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ludo.game.kazisi.Host;
import ludo.game.kazisi.MainActivity;
import ludo.game.kazisi.Services;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GetRedirectTest
{
	@Rule
	public Services services = new Services();

	@Test
	public void getRedirectHandsTheServicesAnswerToItsListenerAndPostsNothingOffline() throws Exception
	{
		services.put("goto.server.example/and-kniffel", "market://details?id=kniffel\n");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<String> answers = new CopyOnWriteArrayList<>();
		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the network can be restored after Services.offline() drops it.
		NetworkInfo up = network.getActiveNetworkInfo();

		Services.offline();
		new GetRedirect(activity, "and-kniffel", "tag", answers::add);
		// Puts the saved network info back, so the second GetRedirect sees a connection.
		shadowOf(network).setActiveNetworkInfo(up);
		new GetRedirect(activity, "and-kniffel", "tag", answers::add);

		// The app's tasks run one after another, so an offline post would have answered first.
		Host.until(() -> !answers.isEmpty(), 10000);
		// The single element shows that the offline GetRedirect added nothing, not even an empty
		// answer.
		assertEquals(Arrays.asList("market://details?id=kniffel"), answers);
	}
}
