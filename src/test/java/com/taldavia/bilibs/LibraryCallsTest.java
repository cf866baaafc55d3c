/*
 * Uses library classes that the app does not call, directly as a caller would. It checks the
 * canvas menu's scaling, draw order and touch routing, and the chooser intent Email builds. It
 * also checks the supported-language lookup, ComercialDialog's show counting with its buy and skip
 * listeners, and RateAppRequest's stored count. A fresh MainActivity comes from the field
 * initializer for each test, and results are read through Robolectric shadows.
 */
package com.taldavia.bilibs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.google.android.gms.ads.AdSize;
import com.taldavia.bilibs.canvas_menu.AbstractMenu;
import com.taldavia.bilibs.canvas_menu.ButtonCanvas;
import com.taldavia.bilibs.canvas_menu.ImageCanvas;
import com.taldavia.bilibs.canvas_menu.LineCanvas;
import com.taldavia.bilibs.constants.MARKET;
import com.taldavia.toast.Email;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ludo.game.kazisi.Host;
import ludo.game.kazisi.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The libraries' public calls that the app itself does not make, used as a caller would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LibraryCallsTest
{
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	private static MotionEvent touch(int action, float x, float y)
	{
		// A one-pointer event with down time and event time 0 and no meta state; the menu reads
		// only the action and the position.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void canvasMenuScalesDrawsInLayersAndRoutesATapToTheTopmostButton()
	{
		Bitmap image = Bitmap.createBitmap(384, 192, Bitmap.Config.ARGB_8888);
		// Copies give each button's normal and held bitmap its own identity, so the recorded list
		// tells which one was drawn.
		Bitmap low = image.copy(image.getConfig(), false), lowHeld = image.copy(image.getConfig(), false);
		Bitmap top = image.copy(image.getConfig(), false), topHeld = image.copy(image.getConfig(), false);
		AtomicInteger lowClicks = new AtomicInteger(), topClicks = new AtomicInteger();
		List<Object> drawn = new ArrayList<>();
		// Records bitmaps and line end points in call order instead of painting, so the assertions
		// check both what was drawn and the layering.
		Canvas canvas = new Canvas()
		{
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint)
			{
				drawn.add(bitmap);
			}

			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint)
			{
				drawn.add(startX + "," + startY + " " + stopX + "," + stopY);
			}
		};

		// The 1536x2048 design space on the 800x480 display: (768, 0) is (400, 0); 384 wide is 200.
		AbstractMenu menu = new AbstractMenu(activity);
		menu.addObjects(new ButtonCanvas(activity, low, lowHeld, 768, 0, lowClicks::incrementAndGet));
		menu.addObjects(new ButtonCanvas(activity, top, topHeld, 768, 0, topClicks::incrementAndGet));
		menu.addObjects(new LineCanvas(activity, 0, 1024, 1536, 1024, new Paint()));
		// One float array holds two lines as end-point pairs: (384,0)-(384,2048) and
		// (0,0)-(1536,2048).
		menu.addObjects(new float[] {384, 0, 384, 2048, 0, 0, 1536, 2048}, new Paint());
		menu.addObjects(new ImageCanvas(activity, image, 0, 1024));
		menu.onDraw(canvas);
		// Image first, then the lines, then the buttons in the order added. The design values
		// scale by 800/1536 and 480/2048, so y 1024 becomes 240 and x 384 becomes 200.
		assertEquals(Arrays.asList(image, "0.0,240.0 800.0,240.0", "200.0,0.0 200.0,480.0", "0.0,0.0 800.0,480.0", low, top), drawn);

		// 590,90 lies inside both buttons, which span x 400 to 600; the press goes to the one
		// added last.
		menu.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 590, 90));
		drawn.clear();
		menu.onDraw(canvas);
		// Indices 4 and 5 are the two buttons after the image and three lines; only the top button
		// switched to its held bitmap.
		assertEquals(Arrays.asList(low, topHeld), drawn.subList(4, 6));
		menu.onTouchEvent(touch(MotionEvent.ACTION_UP, 590, 90));
		assertEquals(1, topClicks.get());
		assertEquals(0, lowClicks.get());

		// A press outside the buttons (below their 100 px height) clicks nothing.
		menu.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 110));
		menu.onTouchEvent(touch(MotionEvent.ACTION_UP, 500, 110));
		assertEquals(1, topClicks.get() + lowClicks.get());

		// An image moved on the screen draws at its new place.
		ImageCanvas moved = new ImageCanvas(activity, image, 0, 1024);
		// The new location is in screen pixels: the top-left corner maps straight to (100, 50),
		// not scaled as the constructor's (0, 1024) was.
		moved.setNewLocation(100, 50);
		float[] corner = { 0, 0 };
		moved.getGameBitmapMatrix().mapPoints(corner);
		assertArrayEquals(new float[] { 100, 50 }, corner, 0.01f);

		menu.cleanObjects();
		drawn.clear();
		menu.onDraw(canvas);
		// After cleanObjects, nothing of any kind added is drawn: no buttons, lines or images.
		assertEquals(Arrays.asList(), drawn);
	}

	@Test
	public void emailSendOpensAChooserWithAddressesSubjectAndBodyAsHtmlOrPlainText()
	{
		// The array constructor with html true turns the markup into styled text, so the text read
		// back is just Hello.
		new Email(new String[] {"a@mail.example", "b@mail.example"}, "Ludo", "<b>Hello</b>", true).send(activity);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"a@mail.example", "b@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Ludo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("text/html", mail.getType());
		assertEquals("Hello", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());

		// The single-address constructor with html false keeps the body as the raw string and sets
		// the type to text/plain.
		new Email("c@mail.example", "Ludo", "<b>Hello</b>", false).send(activity);
		mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"c@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("text/plain", mail.getType());
		assertEquals("<b>Hello</b>", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void supportedLanguageIsTheDeviceLanguageWhenListedElseEnglish()
	{
		java.util.Locale device = java.util.Locale.getDefault();
		try
		{
			// pl comes back as itself, and eo falls back to en; finally restores the device
			// default so other tests keep it.
			java.util.Locale.setDefault(new java.util.Locale("pl", "PL"));
			assertEquals("pl", com.taldavia.bilibs.utils.Locale.getSupportedLanguage());
			java.util.Locale.setDefault(new java.util.Locale("eo"));
			assertEquals("en", com.taldavia.bilibs.utils.Locale.getSupportedLanguage());
		}
		finally
		{
			java.util.Locale.setDefault(device);
		}
	}

	/**
	 * Calls show the given number of times, then lets queued work run through Host.run(20), so a
	 * dialog opened by the last call is on screen before isShowing is read.
	 */
	private static boolean shownAfter(ComercialDialog dialog, int shows)
	{
		for (int i = 0; i < shows; i++) dialog.show();
		Host.run(20);
		return dialog.isShowing();
	}

	@Test
	public void comercialDialogCountsItsShowsAndCallsTheCallersSkipAndBuyListeners()
	{
		Comercial comercial = new Comercial(activity);
		comercial.initAdMob(activity, AdSize.BANNER, "unit");
		ComercialDialog dialog = new ComercialDialog(activity, comercial);
		AtomicInteger skips = new AtomicInteger(), buys = new AtomicInteger();
		dialog.SetDialogDismissListener(skips::incrementAndGet);
		dialog.setOnBuyButtonClickListener(buys::incrementAndGet);
		// Lets work queued by the set-up run before the counting starts.
		Host.run(50);

		// With count 1, max 3 and step 1, one show leaves the dialog closed and the next opens it;
		// each button click closes it and calls only its own listener.
		dialog.setCount(1);
		dialog.setCountMax(3);
		dialog.setCountStep(1);
		assertFalse(shownAfter(dialog, 1));
		assertTrue(shownAfter(dialog, 1));
		dialog.findViewById(R.id.DialogBuyButton).performClick();
		assertEquals(1, buys.get());
		assertFalse(dialog.isShowing());

		// Counted from 0 again, up to 3 + 1.
		assertFalse(shownAfter(dialog, 3));
		assertTrue(shownAfter(dialog, 1));
		dialog.findViewById(R.id.DialogSkipButton).performClick();
		assertEquals(1, skips.get());
		assertFalse(dialog.isShowing());

		// showDialog opens the dialog at once, whatever the count.
		dialog.showDialog();
		Host.run(20);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void rateRequestCountingWaitsOnAHitAndShowAndIncrementShowsOnceAndMovesPast()
	{
		RateAppRequest request = new RateAppRequest(activity, MARKET.GOOGLE, 2);
		// Three counting calls against a step of 2; the count stops at the hit instead of passing
		// it.
		for (int i = 0; i < 3; i++) request.countIncrementOrWaitForShow();

		// A later start reads the count that stopped on the hit.
		new RateAppRequest(activity, MARKET.GOOGLE, 2).showAndIncrement();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown.isShowing());
		assertEquals(activity.getString(R.string.rate_our_app_message), shadowOf(shown).getMessage().toString());
		shown.dismiss();

		// The earlier showAndIncrement moved the stored count past the hit to 3, so this one shows
		// nothing.
		new RateAppRequest(activity, MARKET.GOOGLE, 2).showAndIncrement();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(3, activity.getSharedPreferences("PREFS_RATE_APP", Context.MODE_PRIVATE).getInt("count", 0));
	}
}
