/*
 * Runs MainActivity under Robolectric against the Services rule's local server, which answers each
 * request from files a test writes first with put. The tests cover the more-games banners, the buy
 * dialog, both kinds of promo message and the menu's social button. Each test writes the answers
 * and starts the activity, then waits on the app's background work with Host.until. It then plays
 * the browser's or user's part by calling WebViewClient methods or clicking views, and reads
 * started activities from the shadow's queue.
 */
package ludo.game.kazisi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.taldavia.bilibs.Banners;
import com.taldavia.bilibs.ComercialDialog;
import com.taldavia.toast.ToastAndroid;
import com.taldavia.toast.WebViewPopUP;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's uses of its maker's services, from a new user's start, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ServicesTest
{
	/**
	 * The rule is a new instance per test, so each test gets its own temporary folder and server;
	 * the server reads a file at each request, so a file must be put before the app asks for it.
	 */
	@Rule
	public Services services = new Services();

	static final String GOTO_PROMO = "http://goto.server.example/and-promo";
	static final String STORE = "market://details?id=promo.game";

	/** The more-games page for English, with one banner image, and the redirect it links to. */
	private void bannerSet() throws Exception
	{
		services.put("crosspromo.example/and-dga-en", "<html><body><a href=\"promo://crosspromo.example/img/(ORAZ)b1.png(MD5)s1\"></a>"
				+ "<a href=\"" + GOTO_PROMO + "\"><img src=\"b1.png\"></a></body></html>");
		// The image body is the text B1, which the first test reads back from the app's files; the
		// redirect answer ends in a newline, yet STORE alone is the expected intent data.
		services.put("crosspromo.example/img/b1.png", "B1").put("goto.server.example/and-promo", STORE + "\n");
	}

	/** The app's more-games banners once the kept page's promo link has been followed. */
	private static Banners readyBanners(MainActivity activity) throws Exception
	{
		// Services.field looks only at fields declared by the object's own class, and a missing
		// one becomes an AssertionError.
		Banners banners = Services.field(activity, "moreGamesBanners");
		File page = new File(activity.getFilesDir(), "and-dga-en.html");
		// The link can be followed only once the page is kept, since followPromoLink reads that
		// file and fails when it holds no promo link.
		Host.until(() -> banners.getStatus() == AsyncTask.Status.FINISHED && page.exists(), 10000);
		Services.followPromoLink(banners, page);
		Host.until(banners::isBannersReady, 10000);
		return banners;
	}

	private static Intent started(MainActivity activity)
	{
		Intent[] intent = new Intent[1];
		// The one-element array lets the lambda store the intent it found, because a lambda
		// captures only effectively final locals; each poll takes the next started activity off
		// the queue, and only the non-null one is returned.
		Host.until(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
		return intent[0];
	}

	/** A promo message for this app in English, shown from 2000 to 2099. */
	private void message(String body) throws Exception
	{
		services.put("toast.example/ludo_game_kazisien", "<TOASTS><TOAST><ID>1</ID><DATEFROM>2000-01-01 01:00</DATEFROM>"
				+ "<DATETO>2099-12-31 01:00</DATETO>" + body + "</TOAST></TOASTS>");
	}

	/** The policy pop-up of a new install is on the menu; the message waits until it is accepted. */
	private static void acceptPolicy()
	{
		// This clicks OK on whichever dialog was shown last, so it must run while the policy
		// pop-up is still the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.googlepolicyButtonOK).performClick();
	}

	@Test
	public void moreGamesShowsOnceBannersAreReadyAndABannerOpensTheStoreAddress() throws Exception
	{
		bannerSet();
		MainActivity activity = Host.start().get();
		Banners banners = readyBanners(activity);
		WebView page = banners.getWebView();
		// The shadow WebView renders nothing and calls no client methods by itself, so the test
		// reports the page as finished with its last loaded address.
		Services.client(page).onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals("B1", new String(Files.readAllBytes(new File(activity.getFilesDir(), "b1.png").toPath())));

		Host.toMenu(activity);
		Host.click(activity, R.id.MenuMoreGamesButton);
		Host.until(() -> page.getParent() != null, 5000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertSame(dialog.getWindow().getDecorView(), page.getRootView());

		// This is a tap on the banner's link as the page would report it; started then waits for
		// the activity the app opens from the redirect answer.
		Services.client(page).shouldOverrideUrlLoading(page, GOTO_PROMO);
		Intent store = started(activity);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
	}

	@Test
	public void soundQuestionShowsItsFreeLayoutWithTheBannersReadyBeforeIt() throws Exception
	{
		bannerSet();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView page = readyBanners(activity).getWebView();

		Host.until(() -> Host.shown(activity, R.id.SoundQuestionNextButton) != null, 15000);
		assertNotNull(Host.shown(activity, R.id.SoundQuestionLayoutFree));
		assertNull(Host.shown(activity, R.id.SoundQuestionLayoutFull));
		// The banner page's direct parent must be the baner view, so the banners sit on the
		// question screen itself.
		assertSame(activity.findViewById(R.id.baner), page.getParent());
	}

	@Test
	public void adDialogBuyOpensTheAddressTheRedirectServiceGivesForTheMarketsKey() throws Exception
	{
		services.put("goto.server.example/and-dga-full/and-dga-free", "market://details?id=ludo.full\n");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ComercialDialog dialog = Services.field(activity, "comercialDialog");
		// It shows only once the address has come.
		Host.until(() -> {
			dialog.showDialog();
			return dialog.isShowing();
		}, 10000);

		dialog.findViewById(R.id.DialogBuyButton).performClick();
		// The intent is read at once, without started, so the click is expected to start the
		// activity directly.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=ludo.full", store.getDataString());
	}

	@Test
	public void nativeMessageShowsOnTheMenuAfterThePolicyAndItsButtonsFollowTheirActions() throws Exception
	{
		// The three buttons map in order to the positive, neutral and negative buttons, as the
		// intents asserted below show.
		message("<NATIVEMESSAGE><NATIVEMESSAGETITLE>New game</NATIVEMESSAGETITLE><NATIVEMESSAGETEXT>Try it</NATIVEMESSAGETEXT>"
				+ "<NATIVEBUTTON><NATIVEBUTTONTEXT>Get</NATIVEBUTTONTEXT><NATIVEBUTTONACTION>goto:" + GOTO_PROMO + "</NATIVEBUTTONACTION></NATIVEBUTTON>"
				+ "<NATIVEBUTTON><NATIVEBUTTONTEXT>Store</NATIVEBUTTONTEXT><NATIVEBUTTONACTION>goto:market://details?id=other</NATIVEBUTTONACTION></NATIVEBUTTON>"
				+ "<NATIVEBUTTON><NATIVEBUTTONTEXT>Write</NATIVEBUTTONTEXT><NATIVEBUTTONACTION>mailto:games@mail.example</NATIVEBUTTONACTION></NATIVEBUTTON>"
				+ "</NATIVEMESSAGE>");
		services.put("goto.server.example/and-promo", STORE);
		MainActivity activity = Host.toMenu(Host.start().get());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		acceptPolicy();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown.isShowing());
		assertEquals("New game", shadowOf(shown).getTitle().toString());
		assertEquals("Try it", shadowOf(shown).getMessage().toString());

		shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent mail = started(activity);
		// The mail comes as a chooser, and the address is read under EXTRA_EMAIL from the intent
		// it wraps in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertArrayEquals(new String[] {"games@mail.example"}, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL));
		shown.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals("market://details?id=other", started(activity).getDataString());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(STORE, started(activity).getDataString());
		assertFalse(shown.isShowing());
	}

	@Test
	public void webMessageShowsItsPopUpOnTheMenuWhoseLinksCloseItWriteAMailOrOpenAnAddress() throws Exception
	{
		message("<JAVASCRIPTMESSAGE><JAVASCRIPTADDRESS>http://toast.example/promo.html</JAVASCRIPTADDRESS>"
				+ "<JAVASCRIPTWINDOWWIDTH>400</JAVASCRIPTWINDOWWIDTH><JAVASCRIPTWINDOWHEIGHT>300</JAVASCRIPTWINDOWHEIGHT></JAVASCRIPTMESSAGE>");
		services.put("goto.server.example/and-promo", STORE);
		MainActivity activity = Host.start().get();
		ToastAndroid toast = Services.field(activity, "toast");
		Host.until(() -> toast.getStatus() == AsyncTask.Status.FINISHED, 10000);
		WebViewPopUP popUp = Services.field(toast, "webViewPopUp");
		WebView page = (WebView) ((LinearLayout) popUp.findViewById(R.id.popupWindow)).getChildAt(0);
		assertEquals("http://toast.example/promo.html", shadowOf(page).getLastLoadedUrl());
		// As in the banner test, the end of the page is reported by hand.
		Services.client(page).onPageFinished(page, "http://toast.example/promo.html");

		Host.toMenu(activity);
		acceptPolicy();
		assertTrue(popUp.isShowing());
		// Each of the three links reported in turn is expected to close the pop-up, so show() is
		// called again before the next one.
		Services.client(page).shouldOverrideUrlLoading(page, "http://toast.example/closetoast");
		assertFalse(popUp.isShowing());

		popUp.show();
		Services.client(page).shouldOverrideUrlLoading(page, "mailto:games@mail.example");
		assertFalse(popUp.isShowing());
		Intent mail = started(activity);
		assertArrayEquals(new String[] {"games@mail.example"}, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL));

		popUp.show();
		Services.client(page).shouldOverrideUrlLoading(page, GOTO_PROMO);
		assertFalse(popUp.isShowing());
		assertEquals(STORE, started(activity).getDataString());
	}

	@Test
	public void facebookButtonSendsAViewIntentOnlineAndSaysNoInternetConnectionOffline()
	{
		MainActivity activity = Host.toMenu(Host.start().get());
		View facebook = Host.shown(activity, R.id.buttonFaceBook);
		facebook.performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("", view.getDataString());

		// This clears the shadow ConnectivityManager's active network info, so the same click must
		// start nothing and show the toast instead.
		Services.offline();
		facebook.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
	}
}
