/*
 * Serves a message list for the bundle other_game, starts ToastAndroid for the package other.game,
 * waits for its task to finish and then asks showToast for a dialog. The tests check that a
 * message shows once per id and that a newer id shows again. They also check that whitespace
 * around an id is ignored, that an empty id shows nothing and that a message past its end date
 * shows nothing. Each test reuses one activity, so what an earlier start stored carries over to
 * the next.
 */
package com.taldavia.toast;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.AsyncTask;

import ludo.game.kazisi.Host;
import ludo.game.kazisi.MainActivity;
import ludo.game.kazisi.Services;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** When a promo message shows, as the menu asks at each visit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ToastAndroidTest
{
	@Rule
	public Services services = new Services();

	/** Serves message id for the bundle other_game, shown between the dates given. */
	private void message(Object id, String from, String to) throws Exception
	{
		// Builds one TOAST with the given id and date range, a title, the id again as its text,
		// and one button whose action opens a market address.
		services.put("toast.example/other_game", "<TOASTS><TOAST><ID>" + id + "</ID><DATEFROM>" + from + "</DATEFROM><DATETO>" + to
				+ "</DATETO><NATIVEMESSAGE><NATIVEMESSAGETITLE>News</NATIVEMESSAGETITLE><NATIVEMESSAGETEXT>" + id + "</NATIVEMESSAGETEXT>"
				+ "<NATIVEBUTTON><NATIVEBUTTONTEXT>OK</NATIVEBUTTONTEXT><NATIVEBUTTONACTION>goto:market://details?id=other</NATIVEBUTTONACTION>"
				+ "</NATIVEBUTTON></NATIVEMESSAGE></TOAST></TOASTS>");
	}

	/** A start of an app with the package other.game: it posts its bundle, then its menu shows the message. */
	private static AlertDialog shownAtStart(MainActivity activity)
	{
		ToastAndroid toast = new ToastAndroid(activity, "other.game");
		Host.until(() -> toast.getStatus() == AsyncTask.Status.FINISHED, 10000);
		toast.showToast();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Null unless the latest dialog is still on screen, so a dialog left over from an earlier
		// start does not count.
		return shown != null && shown.isShowing() ? shown : null;
	}

	@Test
	public void aMessageShowsOnceUntilOneWithANewerIdComes() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		message(1, "2000-01-01 01:00", "2099-12-31 01:00");
		AlertDialog first = shownAtStart(activity);
		assertTrue(first != null);
		first.dismiss();
		// A second start with the same id 1 shows nothing.
		assertNull(shownAtStart(activity));

		message(2, "2000-01-01 01:00", "2099-12-31 01:00");
		AlertDialog second = shownAtStart(activity);
		assertTrue(second != null);
		// The newer id opens a new dialog object, not the first one again.
		assertNotSame(first, second);
	}

	@Test
	public void anIdWithSpacesAroundItIsReadAndAMessageWithoutOneIsNotShown() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Newlines and spaces around the id still read as id 1.
		message("\n  1\n", "2000-01-01 01:00", "2099-12-31 01:00");
		AlertDialog padded = shownAtStart(activity);
		assertTrue(padded != null);
		padded.dismiss();

		message("", "2000-01-01 01:00", "2099-12-31 01:00");
		assertNull(shownAtStart(activity));
	}

	@Test
	public void aMessageOutOfItsDatesIsNotShown() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both dates lie in the past, so the range has ended.
		message(1, "2000-01-01 01:00", "2001-01-01 01:00");
		assertNull(shownAtStart(activity));
	}
}
