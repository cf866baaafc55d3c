/*
 * Robolectric tests of the menu and the options, sound, rules and help screens it opens, on a
 * landscape phone configuration. Each test reaches the menu through Host.start and toMenu, then
 * taps buttons and waits with Host.until for the view the next screen shows, since screens are
 * built on later looper turns. State is checked through visible labels and through private fields
 * read with Services.field. Most tests stop the activity and start a new one with the same
 * preferences, to check what a restart reads back.
 */
package ludo.game.kazisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The qualifiers pick an 800x480 dp landscape mdpi device, so the phone layouts are inflated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuTest
{
	/**
	 * Runs before each test: every data source gets a MediaInfo of 1000 ms length and 0 ms
	 * preparation delay, so the music and sound players the screens create can prepare and play
	 * under the shadow player.
	 */
	@Before
	public void audioPlays()
	{
		// The host's media player plays any clip for a second.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Host.start already waits for the sound question screen, so here only Next is tapped and the
	 * menu's New Game button is awaited.
	 */
	private static MainActivity toMenu(ActivityController<MainActivity> controller)
	{
		return Host.toMenu(controller.get());
	}

	/**
	 * The cast holds for any TextView subclass, buttons included; an id missing from the current
	 * screen throws a NullPointerException.
	 */
	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The sensor must be added before Host.start, so that the activity finds an accelerometer when
	 * it is created.
	 */
	@Test
	public void nextOpensMenuWhoseDiceRollsWhenTheDeviceIsShaken() throws Exception
	{
		// The host device has an accelerometer.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity activity = toMenu(Host.start());
		// The background is read from the activity's menuBackground field; realDicingStarted
		// starts false, so a true value later can only come from the readings below.
		MenuBackground background = (MenuBackground) Services.field(activity, "menuBackground");
		assertTrue(background.isShown());
		assertFalse((Boolean) Services.field(background, "realDicingStarted"));

		for (int i = 0; i < 6; i++)
		{
			// Even steps give +15 and odd steps -15 on both x and y, with z near gravity, so each
			// of the six readings reverses the direction of the one before.
			float shake = i % 2 == 0 ? 15f : -15f;
			activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { shake, shake, 9.8f }).build());
			// About 100 ms of real and simulated time pass between readings, so the six readings
			// span roughly 600 ms.
			Host.run(100);
		}
		// Six alternating readings have been enough to set the flag.
		assertTrue((Boolean) Services.field(background, "realDicingStarted"));
	}

	/**
	 * Robolectric starts each test with empty preferences, so the first start here counts as a new
	 * install.
	 */
	@Test
	public void policyShowsOnANewInstallUntilOkAndNeverOnAnUpdate()
	{
		ActivityController<MainActivity> controller = Host.start();
		MainActivity activity = toMenu(controller);
		// The latest dialog after reaching the menu is the policy pop-up; it must be showing
		// without any tap.
		Dialog policy = ShadowDialog.getLatestDialog();
		assertNotNull(policy);
		assertTrue(policy.isShowing());
		assertTrue(((TextView) policy.findViewById(R.id.googlepolicyinfo)).getText().toString().contains("privacy policy"));
		// Tapping OK must close the dialog at once, with no looper run in between.
		policy.findViewById(R.id.googlepolicyButtonOK).performClick();
		assertFalse(policy.isShowing());

		// Leaving the menu and coming back rebuilds it; the closed pop-up must not open again on
		// that rebuild.
		Host.click(activity, R.id.MenuOptionsButton);
		Host.click(activity, R.id.OptionsBackButton);
		Host.until(() -> Host.shown(activity, R.id.MenuNewGameButton) != null, 10000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Host.stop(controller);

		// An install that already had settings is an update: the pop-up never shows there.
		ShadowDialog.reset();
		// The second start sees only the PREFS_PRIVATE setting, so it counts as an update even
		// though the first run's OK has been cleared.
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE).edit().clear().putBoolean("soundEnabled", true).commit();
		toMenu(Host.start());
		Dialog latest = ShadowDialog.getLatestDialog();
		// Either no dialog was created after the reset, or the one created is not showing.
		assertTrue(latest == null || !latest.isShowing());
	}

	@Test
	public void resumeIsHiddenUntilAGameHasStarted()
	{
		MainActivity activity = toMenu(Host.start());
		// On a fresh start no game has run, so the resume button is absent or hidden.
		assertNull(Host.shown(activity, R.id.MenuResumeGameButton));
	}

	@Test
	public void optionsToggleTheirLabelsAndAreKeptAcrossARestart()
	{
		ActivityController<MainActivity> controller = Host.start();
		MainActivity activity = toMenu(controller);
		Host.click(activity, R.id.MenuOptionsButton);
		Host.until(() -> Host.shown(activity, R.id.OptionsAutoDiceButton) != null, 10000);
		// The defaults on a fresh install: board rotation on and auto dice off.
		assertEquals("Board rotation ON", text(activity, R.id.OptionsBoardRotationButton));
		assertEquals("Auto dice OFF", text(activity, R.id.OptionsAutoDiceButton));
		int[] buttons = { R.id.OptionsBoardRotationButton, R.id.OptionsAutoDiceButton, R.id.OptionsAutoMessagesButton, R.id.OptionsSkipRivalMovesButton };
		// One click on each of the four buttons flips its option and its label, with no looper run
		// needed between clicks.
		for (int id : buttons)
		{
			activity.findViewById(id).performClick();
		}
		assertEquals("Board rotation OFF", text(activity, R.id.OptionsBoardRotationButton));
		assertEquals("Auto dice ON", text(activity, R.id.OptionsAutoDiceButton));
		assertEquals("Auto messages ON", text(activity, R.id.OptionsAutoMessagesButton));
		assertEquals("Skip rival moves ON", text(activity, R.id.OptionsSkipRivalMovesButton));
		Host.stop(controller);

		// The new activity must read the flipped values back from the preferences the first one
		// wrote.
		MainActivity restarted = toMenu(Host.start());
		Host.click(restarted, R.id.MenuOptionsButton);
		Host.until(() -> Host.shown(restarted, R.id.OptionsAutoDiceButton) != null, 10000);
		assertEquals("Board rotation OFF", text(restarted, R.id.OptionsBoardRotationButton));
		assertEquals("Auto dice ON", text(restarted, R.id.OptionsAutoDiceButton));
		assertEquals("Auto messages ON", text(restarted, R.id.OptionsAutoMessagesButton));
		assertEquals("Skip rival moves ON", text(restarted, R.id.OptionsSkipRivalMovesButton));
	}

	@Test
	public void aPauseWhileTheNextScreenIsQueuedReturnsAndKeepsTheOptions() throws Exception
	{
		ActivityController<MainActivity> controller = Host.start();
		MainActivity activity = toMenu(controller);
		Host.click(activity, R.id.MenuOptionsButton);
		Host.until(() -> Host.shown(activity, R.id.OptionsAutoDiceButton) != null, 10000);
		// Auto dice is flipped here so that there is a change whose saving the pause must not
		// lose.
		activity.findViewById(R.id.OptionsAutoDiceButton).performClick();
		// The host pauses the app before the menu that Back asked for is built.
		activity.findViewById(R.id.OptionsBackButton).performClick();
		// A pause still waiting after 20 s is let go by ending the switch, and fails the test.
		AtomicBoolean hung = new AtomicBoolean();
		// The switch state is written by reflection, as the test itself has no other access to it.
		Field state = MainActivity.class.getDeclaredField("activityState");
		state.setAccessible(true);
		// The watchdog sleeps 20 s, then marks the test hung and sets the state to the menu value,
		// so that a pause waiting on the switch can end.
		Thread watchdog = new Thread(() -> {
			try
			{
				Thread.sleep(20000);
				hung.set(true);
				state.setInt(activity, MainActivity.ACTIVITY_STATE_MENU);
			}
			catch (InterruptedException | IllegalAccessException e)
			{
			}
		});
		watchdog.start();
		// Pause and resume run on the test thread; if the pause waits for the queued switch, only
		// the watchdog can release it.
		controller.pause().resume();
		// Interrupting ends the watchdog's sleep early; its empty catch then lets the thread
		// finish without touching the state.
		watchdog.interrupt();
		// A false flag proves the pause returned within 20 s on its own.
		assertFalse(hung.get());
		Host.until(() -> Host.shown(activity, R.id.MenuNewGameButton) != null, 10000);
		Host.stop(controller);

		// The auto dice change made just before the pause must have been saved.
		MainActivity restarted = toMenu(Host.start());
		Host.click(restarted, R.id.MenuOptionsButton);
		Host.until(() -> Host.shown(restarted, R.id.OptionsAutoDiceButton) != null, 10000);
		assertEquals("Auto dice ON", text(restarted, R.id.OptionsAutoDiceButton));
	}

	@Test
	public void musicAndSoundToggleWithTheMusicAndAreKeptAcrossARestart() throws Exception
	{
		ActivityController<MainActivity> controller = Host.start();
		MainActivity activity = toMenu(controller);
		// The menu starts the music as soon as it is shown.
		assertTrue(((MediaPlayer) Services.field(activity, "musicMediaPlayer")).isPlaying());
		Host.click(activity, R.id.MenuOptionsButton);
		Host.click(activity, R.id.OptionsSoundButton);
		Host.until(() -> Host.shown(activity, R.id.SoundMusicButton) != null, 10000);
		assertEquals("Music ON", text(activity, R.id.SoundMusicButton));

		activity.findViewById(R.id.SoundMusicButton).performClick();
		// Music off releases the player: the field is null afterwards.
		assertEquals("Music OFF", text(activity, R.id.SoundMusicButton));
		assertNull(Services.field(activity, "musicMediaPlayer"));
		activity.findViewById(R.id.SoundMusicButton).performClick();
		// Music on creates a new player, which starts playing at once.
		assertTrue(((MediaPlayer) Services.field(activity, "musicMediaPlayer")).isPlaying());
		// Music is turned off again before Sound, so that both off values are saved.
		activity.findViewById(R.id.SoundMusicButton).performClick();
		activity.findViewById(R.id.SoundSoundButton).performClick();
		assertEquals("Sound OFF", text(activity, R.id.SoundSoundButton));
		Host.stop(controller);

		MainActivity restarted = toMenu(Host.start());
		// With music saved as off, the restarted menu creates no player at all.
		assertNull(Services.field(restarted, "musicMediaPlayer"));
		Host.click(restarted, R.id.MenuOptionsButton);
		Host.click(restarted, R.id.OptionsSoundButton);
		Host.until(() -> Host.shown(restarted, R.id.SoundMusicButton) != null, 10000);
		assertEquals("Music OFF", text(restarted, R.id.SoundMusicButton));
		assertEquals("Sound OFF", text(restarted, R.id.SoundSoundButton));
	}

	@Test
	public void rulesToggleWithTheirLabelsAndAreKeptAcrossARestart()
	{
		ActivityController<MainActivity> controller = Host.start();
		MainActivity activity = toMenu(controller);
		Host.click(activity, R.id.MenuOptionsButton);
		Host.click(activity, R.id.OptionsRulesButton);
		Host.until(() -> Host.shown(activity, R.id.RulesBlockadeButton) != null, 10000);
		// Jumping shows ON while its rule (no jumping over own pawns in home) is off.
		String[] before = { "Start with a pawn outside OFF", "Three throws ON", "Jumping in home ON", "Forced kick ON", "Blockade OFF" };
		String[] after = { "Start with a pawn outside ON", "Three throws OFF", "Jumping in home OFF", "Forced kick OFF", "Blockade ON" };
		int[] buttons = { R.id.RulesPawnOutsideButton, R.id.RulesThreeDiceButton, R.id.RulesJumpingButton, R.id.RulesForcedKickButton, R.id.RulesBlockadeButton };
		// For each button the label is checked, one click flips it, and the new label is checked
		// before going on to the next button.
		for (int i = 0; i < buttons.length; i++)
		{
			assertEquals(before[i], text(activity, buttons[i]));
			activity.findViewById(buttons[i]).performClick();
			assertEquals(after[i], text(activity, buttons[i]));
		}
		Host.stop(controller);

		MainActivity restarted = toMenu(Host.start());
		Host.click(restarted, R.id.MenuOptionsButton);
		Host.click(restarted, R.id.OptionsRulesButton);
		Host.until(() -> Host.shown(restarted, R.id.RulesBlockadeButton) != null, 10000);
		// After a restart every rule must show its flipped label.
		for (int i = 0; i < buttons.length; i++)
			assertEquals(after[i], text(restarted, buttons[i]));
	}

	@Test
	public void helpShowsTheManifestVersion()
	{
		MainActivity activity = toMenu(Host.start());
		Host.click(activity, R.id.MenuHelpButton);
		Host.until(() -> Host.shown(activity, R.id.HelpVersionTextView) != null, 10000);
		// The help screen shows the version name with a leading v.
		assertEquals("v1.0", text(activity, R.id.HelpVersionTextView));
	}

	@Test
	public void backStepsUpThroughTheScreensAndClosesTheAppOnTheMenu()
	{
		MainActivity activity = toMenu(Host.start());
		// Each row holds the button opening a screen, that screen's Back button, and the menu view
		// that proves the return.
		int[][] keyBack = { { R.id.MenuOptionsButton, R.id.OptionsBackButton, R.id.MenuNewGameButton },
				{ R.id.MenuHelpButton, R.id.HelpBackButton, R.id.MenuNewGameButton } };
		// Each screen is left twice: first with the Back key, then with its own Back button, and
		// both must end on the menu.
		for (int[] step : keyBack)
		{
			Host.click(activity, step[0]);
			Host.until(() -> Host.shown(activity, step[1]) != null, 10000);
			Host.back(activity);
			Host.until(() -> Host.shown(activity, step[2]) != null, 10000);
			Host.click(activity, step[0]);
			Host.click(activity, step[1]);
			Host.until(() -> Host.shown(activity, step[2]) != null, 10000);
		}
		Host.click(activity, R.id.MenuOptionsButton);
		// The sound and rules screens are opened from the options screen, and both ways back must
		// end on the options screen, shown by its rules button.
		for (int[] step : new int[][] { { R.id.OptionsSoundButton, R.id.SoundBackButton }, { R.id.OptionsRulesButton, R.id.RulesBackButton } })
		{
			Host.click(activity, step[0]);
			Host.until(() -> Host.shown(activity, step[1]) != null, 10000);
			Host.back(activity);
			Host.until(() -> Host.shown(activity, R.id.OptionsRulesButton) != null, 10000);
			Host.click(activity, step[0]);
			Host.click(activity, step[1]);
			Host.until(() -> Host.shown(activity, R.id.OptionsRulesButton) != null, 10000);
		}
		// Back on the options screen goes to the menu without finishing the activity.
		Host.back(activity);
		Host.until(() -> Host.shown(activity, R.id.MenuNewGameButton) != null, 10000);
		assertFalse(activity.isFinishing());
		// Back on the menu itself finishes the activity.
		Host.back(activity);
		assertTrue(activity.isFinishing());
	}
}
