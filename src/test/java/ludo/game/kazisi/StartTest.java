/*
 * Starts MainActivity through Robolectric's full setup, then gives Host.until a limit of 15000 to
 * find the sound question's Next button shown; the test makes no assertion of its own.
 */
package ludo.game.kazisi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest
{
	@Test
	public void startRunsIntroAndBrandThenWaitsOnSoundQuestionWithNext()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.until(() -> Host.shown(activity, R.id.SoundQuestionNextButton) != null, 15000);
	}
}
