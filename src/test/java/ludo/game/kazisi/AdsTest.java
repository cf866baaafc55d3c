/*
 * Drives the free version's ads through MainActivity from the menu on. It covers the bottom
 * banner's delay and retries, ComercialDialog's growing show counts kept across a restart,
 * interstitials on return to the menu and on every fourth in-game call, and ads turned off after a
 * click. Network state is switched through the ConnectivityManager shadow, and simulated time runs
 * on the main looper. The Buy address is put into the Services rule before the start that asks for
 * it.
 */
package ludo.game.kazisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taldavia.bilibs.ComercialDialog;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The ads of the free version, from a new user's start, with the ad SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AdsTest
{
	@Rule
	public Services services = new Services();

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void toMenu()
	{
		controller = Host.start();
		activity = Host.toMenu(controller.get());
		Dialog policy = ShadowDialog.getLatestDialog();
		// A first start may show the policy dialog; accepting it keeps later dialogs from being
		// hidden behind it.
		if (policy != null && policy.isShowing()) policy.findViewById(R.id.googlepolicyButtonOK).performClick();
	}

	private void newGame()
	{
		Host.click(activity, R.id.MenuNewGameButton);
		Host.click(activity, R.id.NewGameNextButton);
		Host.until(() -> Host.shown(activity, R.id.game_frame) != null, 10000);
	}

	/** Simulated time passes on the main thread (the app's timers run on it). */
	private static void idle(int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void online(boolean up)
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private boolean bannerShown()
	{
		return Host.shown(activity, R.id.bottom_frame) != null;
	}

	private static Dialog interstitial()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing dialog that is not the ComercialDialog counts as the interstitial, since
		// ShadowDialog tracks both.
		return dialog != null && dialog.isShowing() && !(dialog instanceof ComercialDialog) ? dialog : null;
	}

	private ComercialDialog comercialDialog()
	{
		// Read by reflection from the activity's comercialDialog field.
		return Services.field(activity, "comercialDialog");
	}

	@Test
	public void bottomBannerSlidesInAMinuteAfterTheGameScreenOpens()
	{
		toMenu();
		newGame();
		// 59 seconds leave the banner hidden, and the 60th second shows it.
		idle(59);
		assertFalse(bannerShown());
		idle(1);
		assertTrue(bannerShown());
		assertEquals("Ad\n", Host.texts(activity.findViewById(R.id.ad_frame)));
	}

	@Test
	public void whileNoBannerIsReadyItAsksAgainEveryFiveSecondsAndShowsTheFirstThatLoads()
	{
		online(false);
		toMenu();
		newGame();
		idle(60);
		assertFalse(bannerShown());
		online(true);
		// The network returns at 60 s; nine seconds later there is still no banner, and after ten
		// it shows.
		idle(9);
		assertFalse(bannerShown());
		idle(1);
		assertTrue(bannerShown());
	}

	@Test
	public void afterFiveRequestsWithoutABannerItStopsAsking()
	{
		online(false);
		toMenu();
		newGame();
		// 82 seconds offline cover requests at 60, 65, 70, 75 and 80 s, five in all; after that,
		// two minutes online bring no banner.
		idle(82);
		online(true);
		idle(120);
		assertFalse(bannerShown());
	}

	private static final String BUY = "market://details?id=ludo.full";

	/** The redirect service's address for the Buy button, asked for at start. */
	private void buyAddress() throws Exception
	{
		// Served with a trailing newline; the tests wait for the dialog's buyButtonAction to be
		// set before counting.
		services.put("goto.server.example/and-dga-full/and-dga-free", BUY + "\n");
	}

	/** A quick game, as a user's earlier choice of options left it. */
	private static void quickGame()
	{
		// Auto dice, auto messages and skipped rival moves let the game reach its second round
		// within the 60000 ms limit.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE).edit().putBoolean("optionsAutoDice", true)
				.putBoolean("optionsAutoMessages", true).putBoolean("optionsSkipRivalMoves", true).commit();
	}

	@Test
	public void theGameShowsTheAdDialogAtItsSecondRoundAndSkipClosesIt() throws Exception
	{
		buyAddress();
		quickGame();
		toMenu();
		newGame();
		// The user taps the messages away and chooses the first pawn that can move.
		Host.until(() -> {
			GameView game = activity.gameView;
			int selector = 0;
			// Finds the first of three selectors whose value is not -1.
			while (selector < 3 && game.selectorActive[selector] == -1)
				selector++;
			if (game.gameState == GameView.GAME_CHOOSE_PAWN && game.humanPlayer == 1)
				GameTest.tap(game, GameView.SELECTOR_POS_X[selector], GameView.SELECTOR_POS_Y[selector]);
			else
				GameTest.tap(game, 470, 240);
			// Lets the tap's effects run before the dialog is checked.
			Host.run(50);
			return comercialDialog().isShowing();
		}, 60000);
		comercialDialog().findViewById(R.id.DialogSkipButton).performClick();
		assertFalse(comercialDialog().isShowing());
	}

	/** The game's calls at the first human turn of each round, until the dialog shows; their number. */
	private int callsUntilTheDialogShows()
	{
		int calls = 0;
		// The cap of 10 ends the loop when the dialog never opens.
		while (!comercialDialog().isShowing() && calls < 10)
		{
			activity.showComercial();
			calls++;
		}
		comercialDialog().findViewById(R.id.DialogSkipButton).performClick();
		return calls;
	}

	@Test
	public void adDialogCountsGrowByTwoUpToSevenAndAreKeptAcrossARestart() throws Exception
	{
		buyAddress();
		toMenu();
		Host.until(() -> Services.field(comercialDialog(), "buyButtonAction") != null, 10000);
		newGame();
		// The counts go 2, then after the restart 3, 6, 7 and 7: they are kept across the stop and
		// stay at 7.
		assertEquals(2, callsUntilTheDialogShows());
		activity.showComercial();
		Host.stop(controller);

		toMenu();
		Host.until(() -> Services.field(comercialDialog(), "buyButtonAction") != null, 10000);
		assertEquals(3, callsUntilTheDialogShows());
		assertEquals(6, callsUntilTheDialogShows());
		assertEquals(7, callsUntilTheDialogShows());
		assertEquals(7, callsUntilTheDialogShows());
	}

	@Test
	public void aPauseWhileNoAdHasLoadedLeavesTheAdDialogOnForTheNextStart() throws Exception
	{
		buyAddress();
		online(false);
		toMenu();
		// Stopping while no ad has loaded leaves the dialog due, so after the restart it shows on
		// the second call.
		Host.stop(controller);

		online(true);
		toMenu();
		Host.until(() -> Services.field(comercialDialog(), "buyButtonAction") != null, 10000);
		assertEquals(2, callsUntilTheDialogShows());
	}

	@Test
	public void withoutTheBuyAddressTheAdDialogNeverShows() throws Exception
	{
		services.after();
		toMenu();
		newGame();
		// With no Buy address served, the dialog stays closed through all ten calls.
		assertEquals(10, callsUntilTheDialogShows());
		assertFalse(comercialDialog().isShowing());
	}

	@Test
	public void anInterstitialShowsWhenAGameReturnsToTheMenuAndKeepsTheAppOpenWhileOnScreen()
	{
		toMenu();
		newGame();
		Host.back(activity);
		Host.until(() -> Host.shown(activity, R.id.MenuNewGameButton) != null, 10000);
		Dialog ad = interstitial();
		assertTrue(ad != null);
		Host.back(activity);
		// The interstitial takes the first Back, so the activity is not finishing.
		assertFalse(activity.isFinishing());
		// Back closes the interstitial; then Back closes the app.
		ad.onBackPressed();
		Host.run(50);
		assertNull(interstitial());
		Host.back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void afterTheAdDialogHasShownEveryFourthInGameCallShowsAnInterstitialAlsoAcrossARestart() throws Exception
	{
		buyAddress();
		toMenu();
		Host.until(() -> Services.field(comercialDialog(), "buyButtonAction") != null, 10000);
		newGame();
		callsUntilTheDialogShows();
		Host.run(50);
		// Once the dialog has shown, in-game interstitials are on.
		assertTrue(activity.showInterstitial);
		for (int call = 1; call <= 3; call++)
		{
			activity.showInGameIntestitial();
			assertNull(interstitial());
		}
		activity.showInGameIntestitial();
		Dialog ad = interstitial();
		assertTrue(ad != null);
		ad.onBackPressed();
		Host.run(50);

		// Two calls before the stop and two after add up to four, so the count survives the
		// restart and the second call after it shows the interstitial.
		activity.showInGameIntestitial();
		activity.showInGameIntestitial();
		Host.stop(controller);
		toMenu();
		activity.showInGameIntestitial();
		assertNull(interstitial());
		activity.showInGameIntestitial();
		assertTrue(interstitial() != null);
	}

	private void assertThanked()
	{
		assertTrue(Host.texts(ShadowToast.getLatestToast().getView()).contains(activity.getString(R.string.toast_text)));
		// Clears the latest toast so the next check cannot see this one.
		ShadowToast.reset();
	}

	@Test
	public void aBannerClickThanksTheUserAndTurnsAdsOffAcrossARestartUntilTheNextNewGame()
	{
		toMenu();
		newGame();
		idle(60);
		FrameLayout adFrame = activity.findViewById(R.id.ad_frame);
		((ViewGroup) adFrame.getChildAt(0)).getChildAt(0).performClick();
		assertThanked();
		assertFalse(bannerShown());
		Host.stop(controller);

		toMenu();
		Host.click(activity, R.id.MenuResumeGameButton);
		Host.until(() -> Host.shown(activity, R.id.game_frame) != null, 10000);
		// Resuming the same game after a restart keeps ads off: two minutes bring no banner, and
		// returning to the menu brings no interstitial.
		idle(120);
		assertFalse(bannerShown());
		Host.back(activity);
		Host.until(() -> Host.shown(activity, R.id.MenuNewGameButton) != null, 10000);
		assertNull(interstitial());

		newGame();
		idle(60);
		// A new game turns the ads back on.
		assertTrue(bannerShown());
	}

	@Test
	public void aClickInTheAdDialogOrAnInGameInterstitialAlsoTurnsAdsOff() throws Exception
	{
		buyAddress();
		toMenu();
		Host.until(() -> Services.field(comercialDialog(), "buyButtonAction") != null, 10000);
		newGame();
		activity.showComercial();
		activity.showComercial();
		FrameLayout dialogAd = comercialDialog().findViewById(R.id.FrameLayout);
		((ViewGroup) dialogAd.getChildAt(0)).getChildAt(0).performClick();
		assertFalse(comercialDialog().isShowing());
		assertThanked();
		// A click on the dialog's ad closes the dialog and stops the bottom banner too.
		assertFalse(activity.bottomComercialAvailable);
		idle(120);
		assertFalse(bannerShown());

		Host.back(activity);
		Host.until(() -> Host.shown(activity, R.id.MenuNewGameButton) != null, 10000);
		newGame();
		assertTrue(activity.bottomComercialAvailable);
		// Counting from the new game, four in-game calls bring the interstitial; then the first
		// child of its content view is clicked.
		for (int call = 1; call <= 4; call++)
			activity.showInGameIntestitial();
		((ViewGroup) interstitial().findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertNull(interstitial());
		assertThanked();
		assertFalse(activity.bottomComercialAvailable);
	}
}
