package ludo.game.kazisi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import java.util.function.BooleanSupplier;

/** Plays the host's part for the app under Robolectric: runs the main looper while time passes. */
public final class Host
{
	private Host()
	{
	}

	/** Runs the main looper for ms of real time, with the simulated clock going along. */
	public static void run(long ms)
	{
		long end = System.currentTimeMillis() + ms;
		do
		{
			step();
		}
		while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds; fails after timeoutMs of real time. */
	public static void until(BooleanSupplier condition, long timeoutMs)
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			step();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void step()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		try
		{
			Thread.sleep(10);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** The host creates MainActivity and takes it through its start to the sound question screen. */
	public static ActivityController<MainActivity> start()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		until(() -> shown(controller.get(), R.id.SoundQuestionNextButton) != null, 15000);
		return controller;
	}

	/** Next on the sound question screen, then the menu is on screen. */
	public static MainActivity toMenu(MainActivity activity)
	{
		click(activity, R.id.SoundQuestionNextButton);
		until(() -> shown(activity, R.id.MenuNewGameButton) != null, 10000);
		return activity;
	}

	/** Waits for the view to be on screen, then taps it as a user would. */
	public static void click(Activity activity, int id)
	{
		until(() -> shown(activity, id) != null, 15000);
		activity.findViewById(id).performClick();
	}

	/** The user presses Back. */
	public static void back(Activity activity)
	{
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The host ends the activity, as when the app is closed. */
	public static void stop(ActivityController<MainActivity> controller)
	{
		controller.pause().stop().destroy();
	}

	/** A view of the activity's current screen that is on screen, or null. */
	public static View shown(Activity activity, int id)
	{
		View view = activity.findViewById(id);
		return view != null && view.isShown() ? view : null;
	}

	/** The texts of the visible views under root, one a line. */
	public static String texts(View root)
	{
		StringBuilder out = new StringBuilder();
		if (root.getVisibility() != View.VISIBLE) return "";
		if (root instanceof TextView && ((TextView) root).getText().length() > 0)
			out.append(((TextView) root).getText()).append('\n');
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.append(texts(((ViewGroup) root).getChildAt(i)));
		return out.toString();
	}
}
