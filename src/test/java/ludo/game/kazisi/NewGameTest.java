/*
 * Robolectric tests of the new game screen, where each seat gets a player type and a name. newGame
 * walks from start through the menu to this screen and returns the NewGame view; tapSeat sends a
 * touch-up at a seat's place, and choose fills in the name field and taps a type button on the
 * panel that opens. The choices are read from the activity's settingsPlayerType and
 * settingsPlayerName arrays and from the pawn images; restarts check that they are kept. The
 * rating tests seed a start count in preferences before each start.
 */
package ludo.game.kazisi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The new game screen on a phone; NewGameTabletTest runs the same on an xlarge screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NewGameTest
{
	/**
	 * Both are set by newGame, so every test calls it before any helper that uses activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private NewGame newGame()
	{
		controller = Host.start();
		activity = controller.get();
		Host.click(activity, R.id.SoundQuestionNextButton);
		Host.click(activity, R.id.MenuNewGameButton);
		Host.until(() -> Host.shown(activity, R.id.newGame) != null, 5000);
		// The NewGame view is the first child of the newGame container.
		return (NewGame) ((ViewGroup) activity.findViewById(R.id.newGame)).getChildAt(0);
	}

	/** Lifts a finger from the seat's bar (or, on the tablet's fixed board, its corner panel). */
	private void tapSeat(NewGame view, int seat)
	{
		// Corner points are in screen units, used only on the tablet's fixed board; elsewhere a
		// seat's bar is at x 80 and y 40 + 70 * seat, so seat 2 is at y 180.
		float[][] corners = { { 195, 698 }, { 195, 60 }, { 1085, 60 }, { 1085, 698 } };
		boolean fixed = view instanceof NewGameHD && !activity.optionsBoardRotation;
		float x = fixed ? corners[seat][0] : 80, y = fixed ? corners[seat][1] : 40 + 70 * seat;
		// Screen units are scaled to view pixels by the ratio of view size to getScreenWidth and
		// getScreenHeight.
		MotionEvent up = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x * view.getWidth() / view.getScreenWidth(),
				y * view.getHeight() / view.getScreenHeight(), 0);
		view.dispatchTouchEvent(up);
		// The tap counts only once the seat's panel is shown, within 2 s.
		Host.until(() -> Host.shown(activity, new int[] { R.id.playerLayout0, R.id.playerLayout1, R.id.playerLayout2, R.id.playerLayout3 }[seat])
				!= null, 2000);
	}

	private void choose(NewGame view, int seat, String name, int button)
	{
		tapSeat(view, seat);
		EditText field = activity.findViewById(new int[] { R.id.NewGameEditText0, R.id.NewGameEditText1, R.id.NewGameEditText2,
				R.id.NewGameEditText3 }[seat]);
		field.setText(name);
		Host.click(activity, button);
		// 50 ms lets the panel close and the choice be stored before the next assertion.
		Host.run(50);
	}

	/** Whether the seat's pawns stand in its dock (1) or lie on the board (0). */
	private static int pawnsStanding(NewGame view, String colour) throws Exception
	{
		Field pawns = NewGame.class.getDeclaredField(colour);
		// The colour names a pawn array field of NewGame; only its first pawn's currentBmp is
		// read.
		Object pawn = ((Object[]) pawns.get(view))[0];
		Field state = pawn.getClass().getDeclaredField("currentBmp");
		state.setAccessible(true);
		return state.getInt(pawn);
	}

	private boolean nextShown()
	{
		return Host.shown(activity, R.id.NewGameNextButton) != null;
	}

	@Test
	public void seatsAreChosenOnTheirPanelsAndKeptAcrossARestart() throws Exception
	{
		NewGame view = newGame();
		// Seat 2's green pawns start lying down.
		assertEquals(0, pawnsStanding(view, "greenPawns"));
		choose(view, 2, "Zoe", R.id.TelephoneButton2);
		assertNull("the panel closes", Host.shown(activity, R.id.playerLayout2));
		assertEquals(2, activity.settingsPlayerType[2]);
		assertEquals("Zoe", activity.settingsPlayerName[2]);
		assertEquals(1, pawnsStanding(view, "greenPawns"));
		// An empty name leaves the stored name alone; only the type changes.
		choose(view, 2, "", R.id.HumanButton2);
		assertEquals(1, activity.settingsPlayerType[2]);
		assertEquals("an empty field keeps the name", "Zoe", activity.settingsPlayerName[2]);

		// Seat 1 keeps its starting type 2 in this test; with seat 0 empty and seat 2 human, Next
		// is offered.
		choose(view, 0, "Ann", R.id.XButton0);
		assertEquals(0, pawnsStanding(view, "blackPawns"));
		assertTrue(nextShown());
		choose(view, 2, "", R.id.XButton2);
		assertFalse("one seat is not a game", nextShown());
		choose(view, 0, "", R.id.TelephoneButton0);
		assertFalse("phones alone are not a game", nextShown());
		choose(view, 3, "", R.id.HumanButton3);
		assertTrue(nextShown());
		// The seats end as phone, phone, empty, human.
		assertArrayEquals(new int[] { 2, 2, 0, 1 }, activity.settingsPlayerType);

		Host.click(activity, R.id.NewGameBackButton);
		Host.until(() -> Host.shown(activity, R.id.MenuNewGameButton) != null, 5000);
		Host.stop(controller);
		// The restart must show the same seats and names, and pawns standing or lying to match
		// them.
		view = newGame();
		assertArrayEquals(new int[] { 2, 2, 0, 1 }, activity.settingsPlayerType);
		assertEquals("Ann", activity.settingsPlayerName[0]);
		assertEquals(1, pawnsStanding(view, "blackPawns"));
		assertEquals(0, pawnsStanding(view, "greenPawns"));
	}

	private AlertDialog rating()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing alert titled with the rating string counts; any other dialog yields null.
		return dialog != null && dialog.isShowing() && activity.getString(R.string.rate_our_app_title).equals(shadowOf(dialog).getTitle().toString())
				? dialog : null;
	}

	private void startsBefore(int count)
	{
		// Writes the number of earlier starts into the count key before the activity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_RATE_APP", Context.MODE_PRIVATE).edit().putInt("count", count).commit();
	}

	@Test
	public void theRatingRequestComesOnTheFifthAndTenthStartUntilTheUserRates()
	{
		// Three earlier starts make this the fourth, which asks nothing; the next start is the
		// fifth and asks.
		startsBefore(3);
		newGame();
		assertNull(rating());
		Host.stop(controller);
		newGame();
		// Declining here does not stop the request: after a count of 9 the tenth start asks again.
		rating().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.stop(controller);

		startsBefore(9);
		newGame();
		rating().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(100);
		// Agreeing starts a VIEW intent for the app's store page; the looper run gives it time to
		// be sent.
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(store);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=ludo.game.kazisi", store.getDataString());
		Host.stop(controller);

		// A count of 4 would make this a fifth start, yet having rated stops the request.
		startsBefore(4);
		newGame();
		assertNull("never again once rated", rating());
	}
}
