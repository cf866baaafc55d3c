package ludo.game.kazisi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * A game on a phone, from the menu on, with the user's taps, flings and shakes. GameTabletTest
 * runs the same on an xlarge screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameTest
{
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	/** Whether the user taps the messages away at once, or only after they waited a while. */
	private boolean tapMessages = true;
	private boolean messageWaited;
	private long messageSince;
	private int messageTimeSince;
	private int throwsByHand;

	protected void toMenu()
	{
		controller = Host.start();
		activity = Host.toMenu(controller.get());
	}

	protected GameView newGame()
	{
		Host.click(activity, R.id.MenuNewGameButton);
		Host.click(activity, R.id.NewGameNextButton);
		Host.until(() -> activity.gameView != null && activity.gameView.isShown() && activity.gameView.gameState != GameView.GAME_START, 10000);
		return activity.gameView;
	}

	private void back()
	{
		Host.back(activity);
		Host.until(() -> Host.shown(activity, R.id.MenuNewGameButton) != null, 10000);
	}

	private static void touch(GameView game, int action, float x, float y)
	{
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x * game.getWidth() / game.getScreenWidth(),
				y * game.getHeight() / game.getScreenHeight(), 0);
		game.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap at a point of the game's design space (800x480 or 1280x752). */
	protected static void tap(GameView game, float x, float y)
	{
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		touch(game, MotionEvent.ACTION_UP, x, y);
	}

	private static void tapMessage(GameView game)
	{
		if (game instanceof GameViewHD)
			tap(game, 640, 350);
		else
			tap(game, 470, 240);
	}

	private static void tapSelector(GameView game, int i)
	{
		if (game instanceof GameViewHD)
		{
			int field = (game.selectorActive[i] + 40 - 10 * game.boardRotation) % 40 + (game.selectorActive[i] > 39 ? 40 : 0);
			tap(game, game.getTablePosX()[field] + game.boardPosCorrX + game.boardOffsetX + 30, game.getTablePosY()[field] + game.boardPosCorrY
					+ game.boardOffsetY + 20);
		}
		else
			tap(game, GameView.SELECTOR_POS_X[i], GameView.SELECTOR_POS_Y[i]);
	}

	/** Catches the dice and flings it towards the middle of the screen. */
	private static void fling(GameView game)
	{
		float x = game.diceAnimPosX, y = game.diceAnimPosY;
		float dx = x < game.getScreenWidth() / 2 ? 40 : -40, dy = y < game.getScreenHeight() / 2 ? 40 : -40;
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 3; i++)
			touch(game, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i);
		touch(game, MotionEvent.ACTION_UP, x + dx * 3, y + dy * 3);
	}

	private void accelerate(float value)
	{
		activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { value, value, 0 }).build());
	}

	/** Plays the human's part as a user does, until done holds. */
	protected void play(GameView game, BooleanSupplier done, long timeoutMs)
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("game stuck in state " + game.gameState);
			Host.run(30);
			int state = game.gameState;
			boolean human = game.humanPlayer == 1;
			if (state == GameView.GAME_REAL_PLAYER_DICING)
			{
				if (game.realDicingStarted)
					accelerate(0);
				else if (game.dicingOffsetCounter == game.getBoardOffsetCounterMax())
				{
					// A plain tap beside the dice does not throw it.
					tap(game, 60, 60);
					Host.run(200);
					assertFalse(game.realDicingStarted);
					if (throwsByHand++ % 2 == 0)
						fling(game);
					else
						accelerate(12);
					Host.until(() -> game.realDicingStarted, 3000);
				}
			}
			else if (state == GameView.GAME_CHOOSE_PAWN && human)
			{
				for (int i = 0; i < 4; i++)
					if (game.selectorActive[i] != -1)
					{
						tapSelector(game, i);
						break;
					}
			}
			else if (state == GameView.GAME_RESULTS)
				tap(game, game.getScreenWidth() / 2, game.getScreenHeight() / 2);
			else if (state == GameView.GAME_WINNER || human && state == GameView.GAME_THROW_DICE && game.diceThrowen == 0)
				tapMessage(game);
			if (human && (state == GameView.GAME_NEXT_PLAYER || state == GameView.GAME_CANNOT_MOVE || state == GameView.GAME_PENALTY))
			{
				// A message that auto messages take away counts down; one that stays still is tapped.
				if (messageSince == 0 || game.messageTime != messageTimeSince)
				{
					messageSince = System.currentTimeMillis();
					messageTimeSince = game.messageTime;
				}
				if (tapMessages || System.currentTimeMillis() - messageSince > 1500)
				{
					messageWaited |= !tapMessages;
					tapMessage(game);
				}
			}
			else
				messageSince = 0;
		}
	}

	private void clickOptions(int... ids)
	{
		Host.click(activity, R.id.MenuOptionsButton);
		for (int id : ids)
			Host.click(activity, id);
		Host.click(activity, R.id.OptionsBackButton);
		Host.until(() -> Host.shown(activity, R.id.MenuNewGameButton) != null, 10000);
	}

	private static int pixel(GameView game, float x, float y)
	{
		Bitmap picture = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
		game.draw(new Canvas(picture));
		return picture.getPixel((int) (x * game.getWidth() / game.getScreenWidth()), (int) (y * game.getHeight() / game.getScreenHeight()))
				& 0xFFFFFF;
	}

	@Test
	public void aHumanPlaysAPhonePlayerToTheEndAndTheResultsLeadToTheMenu()
	{
		// Phone players' moves are skipped, as a user's earlier run left it.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE).edit().putBoolean("optionsSkipRivalMoves", true).commit();
		toMenu();
		GameView game = newGame();
		assertArrayEquals(new int[] { 1, 2, 0, 0 }, game.gamePlayerType);
		// The human throws by hand, flinging and shaking, until a six brought a pawn in and the
		// pawn was moved with its selector.
		play(game, () -> game.gameBase[0] < 4 && game.playersMove[0] > 1 && throwsByHand >= 2, 120000);
		assertTrue(game.playersSix[0] > 0);

		// Then with auto dice, chosen in the options; the game's own tidy-up (ten taps in the top
		// corner) brings the pawns near home.
		back();
		clickOptions(R.id.OptionsAutoDiceButton);
		Host.click(activity, R.id.MenuResumeGameButton);
		tapMessages = false;
		play(game, () -> game.gameState == GameView.GAME_NEXT_PLAYER && game.humanPlayer == 1, 30000);
		tapMessages = true;
		for (int i = 0; i < 10; i++)
			tap(game, 50, 70);
		assertEquals(0, game.gameBase[0]);
		int hand = throwsByHand;
		play(game, () -> game.gameState == GameView.GAME_WINNER, 60000);
		assertEquals(hand, throwsByHand);
		// The ranking is by points.
		int winner = game.playersPoints[1] > game.playersPoints[0] ? 1 : 0;
		assertTrue(game.playersPoints[winner] >= GameView.POINTS_FIRST);
		assertTrue(game.playersPoints[1 - winner] >= GameView.POINTS_SECOND);
		assertTrue(game.playersTime[0] > 0 && game.playersMove[1] > 0);

		// The results panel shows a player of the ranking in the player's colour (which one is
		// not checked: the logic thread re-sorts the ranking while it runs).
		play(game, () -> game.gameState == GameView.GAME_RESULTS, 5000);
		assertEquals(0, game.actualScorePlayer);
		float[] panel = game instanceof GameViewHD ? new float[] { 500, 240 } : new float[] { 360, 135 };
		int colour = pixel(game, panel[0], panel[1]);
		assertTrue(colour == 0x1A1A1A || colour == 0xF2D21B);
		play(game, () -> Host.shown(activity, R.id.MenuNewGameButton) != null, 10000);
		assertNull("a finished game cannot be resumed", Host.shown(activity, R.id.MenuResumeGameButton));
	}

	@Test
	public void optionsTurnTheBoardThrowTheDiceTakeTheMessagesAndSkipRivalMoves()
	{
		toMenu();
		for (int run = 0; run < 2; run++)
		{
			if (run == 1)
				clickOptions(R.id.OptionsBoardRotationButton, R.id.OptionsAutoDiceButton, R.id.OptionsAutoMessagesButton,
						R.id.OptionsSkipRivalMovesButton);
			boolean rotation = activity.optionsBoardRotation, on = run == 1;
			tapMessages = false;
			GameView game = newGame();
			messageWaited = false;
			boolean[] seen = new boolean[3];
			play(game, () ->
			{
				if (game.actualPlayer == 1 && game.gameState == GameView.GAME_NEXT_PLAYER)
					seen[0] |= game.boardRotation == 1;
				seen[1] |= game.gameState == GameView.GAME_REAL_PLAYER_DICING;
				seen[2] |= game.humanPlayer == 0 && game.AIDelay > 0;
				return game.playersMove[0] >= 2 && game.playersMove[1] >= 1;
			}, 60000);
			assertEquals("board rotation", rotation, seen[0]);
			assertEquals("auto dice", !on, seen[1]);
			assertEquals("skip rival moves", !on, seen[2]);
			assertEquals("auto messages", !on, messageWaited);
			back();
		}
	}

	@Test
	public void rulesChosenOnTheRulesScreenReachTheNewGame()
	{
		toMenu();
		Host.click(activity, R.id.MenuOptionsButton);
		Host.click(activity, R.id.OptionsRulesButton);
		for (int id : new int[] { R.id.RulesThreeDiceButton, R.id.RulesJumpingButton, R.id.RulesForcedKickButton, R.id.RulesPawnOutsideButton,
				R.id.RulesBlockadeButton })
			Host.click(activity, id);
		Host.click(activity, R.id.RulesBackButton);
		Host.click(activity, R.id.OptionsBackButton);
		GameView game = newGame();
		assertArrayEquals(new boolean[] { false, true, false, true, true }, game.gameAdditionalRules);
		assertArrayEquals("a pawn is out at the start", new int[] { 3, 3, 0, 0 }, new int[] { game.gameBase[0], game.gameBase[1], game.gameBase[2],
				game.gameBase[3] });
	}

	@Test
	public void backAndResumeAndARestartContinueTheSameGame()
	{
		// A pawn is out from the start and phone players' moves are skipped, as a user's earlier
		// run left it.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE).edit().putBoolean("optionsSkipRivalMoves", true)
				.putBoolean("optionsAdditionalRules3", true).commit();
		toMenu();
		GameView game = newGame();
		tapMessages = false;
		play(game, () -> game.gameState == GameView.GAME_CHOOSE_PAWN && game.humanPlayer == 1, 60000);
		int[][] board = new int[40][];
		for (int field = 0; field < 40; field++)
			board[field] = game.gameBoard[field].clone();
		int[] base = game.gameBase.clone();
		back();
		// Seat 1 is made a person on the new game screen, but the new game is not started.
		Host.click(activity, R.id.MenuNewGameButton);
		Host.until(() -> Host.shown(activity, R.id.NewGameNextButton) != null, 5000);
		NewGame seats = (NewGame) ((ViewGroup) activity.findViewById(R.id.newGame)).getChildAt(0);
		boolean fixed = seats instanceof NewGameHD && !activity.optionsBoardRotation;
		MotionEvent up = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, fixed ? 195 : 80, fixed ? 60 : 110, 0);
		seats.dispatchTouchEvent(up);
		Host.click(activity, R.id.HumanButton1);
		Host.click(activity, R.id.NewGameBackButton);
		Host.click(activity, R.id.MenuResumeGameButton);
		Host.until(() -> game.isShown(), 5000);
		assertSame(game, activity.gameView);
		assertEquals(GameView.GAME_CHOOSE_PAWN, game.gameState);
		assertEquals(2, game.gamePlayerType[1]);
		Host.until(() -> game.dicingOffsetCounter == 0, 5000);
		if (game instanceof GameViewHD && !activity.optionsBoardRotation)
			assertEquals("the phone player keeps the phone icon", 0x3060FF, pixel(game, 160, 55));

		back();
		Host.stop(controller);
		controller = Host.start();
		activity = controller.get();
		Host.click(activity, R.id.SoundQuestionNextButton);
		Host.click(activity, R.id.MenuOptionsButton);
		Host.click(activity, R.id.OptionsBackButton);
		Host.until(() -> Host.shown(activity, R.id.MenuResumeGameButton) != null, 5000);
		// The app is paused on the menu, as when the user looks at another app for a while.
		controller.pause().resume();
		Host.click(activity, R.id.MenuResumeGameButton);
		Host.until(() -> activity.gameView != null && activity.gameView.isShown(), 10000);
		GameView resumed = activity.gameView;
		assertEquals(GameView.GAME_CHOOSE_PAWN, resumed.gameState);
		assertArrayEquals(base, resumed.gameBase);
		for (int field = 0; field < 40; field++)
			assertArrayEquals(board[field], resumed.gameBoard[field]);
		assertNotNull(Host.shown(activity, R.id.game_frame));
	}
}
