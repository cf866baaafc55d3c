/*
 * Plays the game rules directly on a GameViewSD without its screens: game() creates the activity,
 * sets seats, names and rules on it, then builds and initialises the view. roll forces a die face
 * through the game's cheat counter and runs the throw, move selects a pawn as a tap does, and
 * settle runs gameLogic ticks until the game waits for input or ends a turn. Tests set board, base
 * and home arrays directly, then check the arrays and scores the logic leaves. The save test
 * compares the bytes of a save, a load and a second save.
 */
package ludo.game.kazisi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules the game rests on, played tick by tick on a phone game view. Dice faces are set the
 * way the game's own dice chooser sets them; a human's pawn choice is made as a tap on its
 * selector makes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RulesTest
{
	/**
	 * The values match the game's player types: 0 empty, 1 human, 2 phone.
	 */
	private static final int HUMAN = 1, PHONE = 2, EMPTY = 0;

	/**
	 * Only an array of exactly five rules is used; calling with no rules gives five false entries,
	 * so every extra rule is off.
	 */
	private static GameView game(int[] seats, boolean... rules)
	{
		// The activity is only created, never started, so no screen runs; the view is built and
		// driven by hand.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		activity.settingsPlayerType = seats;
		activity.settingsPlayerName = new String[] { "Ann", "Bob", "Cid", "Dan" };
		activity.optionsAdditionalRules = rules.length == 5 ? rules : new boolean[5];
		activity.optionsAutoDice = true;
		GameView game = new GameViewSD(activity);
		game.initGameView();
		game.initGame();
		return game;
	}

	private static boolean[] rule(int index)
	{
		boolean[] rules = new boolean[5];
		rules[index] = true;
		return rules;
	}

	/** Places pawns of a seat on board fields; the rest of its four stay in base. */
	private static void place(GameView game, int seat, int... fields)
	{
		// Fields are only set, never cleared, and base becomes four minus the number placed, so
		// place(game, 0, 5, 20) leaves 2 in base.
		for (int field : fields)
			game.gameBoard[field][GameView.BOARD_PAWN] = seat;
		game.gameBase[seat] = 4 - fields.length;
	}

	/** The seat on turn throws the given face and the throw is evaluated. */
	private static void roll(GameView game, int seat, int face)
	{
		game.actualPlayer = seat;
		game.humanPlayer = 1;
		game.gameState = GameView.GAME_THROW_DICE;
		game.makeAction = 1;
		game.gameCheatDiceOn = true;
		// The counter holds the face minus one, so a face of 6 stores 5.
		game.gameCheatDiceCounter = face - 1;
		// The first tick throws the die and the second evaluates the face for the seat on turn.
		game.gameLogic();
		game.gameLogic();
	}

	/** The human taps the pawn's selector; the game runs until it wants the next throw or turn. */
	private static void move(GameView game, int field)
	{
		// The state is set to MOVE_PAWN after preparing, as a tap on a selector does; settle then
		// runs the move to its end.
		assertEquals(GameView.GAME_CHOOSE_PAWN, game.gameState);
		game.preparePawnMove(field);
		game.gameState = GameView.GAME_MOVE_PAWN;
		settle(game);
	}

	private static void settle(GameView game)
	{
		// 200 ticks bound a move; each listed state waits for input or ends play, so stopping
		// there leaves the next step to the test.
		for (int tick = 0; tick < 200; tick++)
		{
			int state = game.gameState;
			if (state == GameView.GAME_END_OF_TURN || state == GameView.GAME_THROW_DICE || state == GameView.GAME_WINNER
					|| state == GameView.GAME_PENALTY || state == GameView.GAME_CHOOSE_PAWN || state == GameView.GAME_CANNOT_MOVE)
				return;
			game.gameLogic();
		}
		throw new AssertionError("game did not settle, state " + game.gameState);
	}

	private static void tap(GameView game)
	{
		// makeAction answers the prompt the game is waiting on, as a tap would.
		game.makeAction = 1;
		game.gameLogic();
		settle(game);
	}

	@Test
	public void aSixBringsAPawnInAndALandingKicksTheRivalBackToBase()
	{
		GameView game = game(new int[] { HUMAN, PHONE, EMPTY, EMPTY });
		// With every pawn in base, a 5 cannot move anything.
		roll(game, 0, 5);
		assertEquals(GameView.GAME_CANNOT_MOVE, game.gameState);
		roll(game, 0, 6);
		settle(game);
		assertEquals("the six earns another throw", GameView.GAME_THROW_DICE, game.gameState);
		assertEquals(3, game.gameBase[0]);
		assertEquals(0, game.gameBoard[0][GameView.BOARD_PAWN]);
		assertEquals(1, game.playersSix[0]);
		// A second 6 while a pawn stands on the entry field offers only that pawn, field 0.
		roll(game, 0, 6);
		assertArrayEquals("the pawn on the entry field must make room", new int[] { 0, -1, -1, -1 }, game.playerPawnsOnBoard);

		// The rival pawn on 9 and its 100 points are set so that the kick and its loss of 50 can
		// be measured.
		place(game, 1, 9);
		game.playersPoints[1] = 100;
		move(game, 0);
		assertEquals(0, game.gameBoard[6][GameView.BOARD_PAWN]);
		roll(game, 0, 3);
		// From 6 a throw of 3 lands on 9, where the rival stands.
		move(game, 6);
		assertEquals(0, game.gameBoard[9][GameView.BOARD_PAWN]);
		assertEquals("the kicked pawn is back in base", 4, game.gameBase[1]);
		assertEquals(10 + 10 + 10, game.playersPoints[0]);
		assertEquals(50, game.playersPoints[1]);
	}

	@Test
	public void enteringHomeScoresTheSameWalkedOrSkipped()
	{
		for (boolean skipped : new boolean[] { false, true })
		{
			GameView game = game(new int[] { HUMAN, PHONE, EMPTY, EMPTY });
			place(game, 0, 37);
			roll(game, 0, 5);
			// After one MOVE_PAWN tick, makeAction 1 skips the walk and 0 lets it play; either way
			// the pawn from 37 with a 5 ends in home slot 2.
			game.preparePawnMove(37);
			game.gameState = GameView.GAME_MOVE_PAWN;
			game.gameLogic();
			game.makeAction = skipped ? 1 : 0;
			settle(game);
			assertEquals(0, game.gameHome[0][2][GameView.HOME_PAWN]);
			assertEquals(skipped ? "skipped" : "walked", GameView.POINTS_HOME, game.playersPoints[0]);
		}
	}

	@Test
	public void eachAdditionalRuleChangesThePlay()
	{
		// 0: three throws while nothing can move
		for (boolean on : new boolean[] { true, false })
		{
			GameView game = game(new int[] { HUMAN, PHONE, EMPTY, EMPTY }, on ? rule(0) : new boolean[5]);
			game.actualPlayer = 0;
			game.humanPlayer = 1;
			// NEXT_PLAYER plus a tap hands the turn to seat 0 and asks for a throw.
			game.gameState = GameView.GAME_NEXT_PLAYER;
			tap(game);
			int throwsMade = 0;
			// A 2 with all pawns in base never moves, so the loop counts the throws granted before
			// the turn ends.
			while (game.gameState == GameView.GAME_THROW_DICE)
			{
				roll(game, 0, 2);
				throwsMade++;
				tap(game);
			}
			assertEquals(on ? 3 : 1, throwsMade);
			assertEquals(GameView.GAME_END_OF_TURN, game.gameState);
		}

		// 1: no jumping over own pawns in home
		for (boolean on : new boolean[] { true, false })
		{
			GameView game = game(new int[] { HUMAN, PHONE, EMPTY, EMPTY }, on ? rule(1) : new boolean[5]);
			// Seat 0 has one pawn on 38, one in home slot 1 and two in base, so a 4 can only move
			// the pawn on 38.
			place(game, 0, 38);
			game.gameHome[0][1][GameView.HOME_PAWN] = 0;
			game.gameBase[0] = 2;
			roll(game, 0, 4);
			assertEquals(on ? GameView.GAME_CANNOT_MOVE : GameView.GAME_CHOOSE_PAWN, game.gameState);
		}

		// 2: a pawn that could kick and did not goes back to base
		for (boolean on : new boolean[] { true, false })
		{
			GameView game = game(new int[] { HUMAN, PHONE, EMPTY, EMPTY }, on ? rule(2) : new boolean[5]);
			// A 3 from 5 would land on the rival on 8; moving the pawn on 20 instead skips that
			// kick.
			place(game, 0, 5, 20);
			place(game, 1, 8);
			roll(game, 0, 3);
			move(game, 20);
			if (on)
			{
				assertEquals(GameView.GAME_PENALTY, game.gameState);
				tap(game);
			}
			assertEquals(GameView.GAME_END_OF_TURN, game.gameState);
			// With the rule, the penalty tap sends the pawn on 5 back to base, leaving three
			// there.
			assertEquals(on ? -1 : 0, game.gameBoard[5][GameView.BOARD_PAWN]);
			assertEquals(on ? 3 : 2, game.gameBase[0]);
			assertEquals(1, game.gameBoard[8][GameView.BOARD_PAWN]);
		}

		// 3: each seat starts with one pawn out
		GameView out = game(new int[] { HUMAN, EMPTY, PHONE, EMPTY }, rule(3));
		// Seats 0 and 2 each start with one pawn on their entry field, 0 and 20; empty seat 1 gets
		// nothing on 10.
		assertArrayEquals(new int[] { 3, 0, 3, 0 }, out.gameBase);
		assertEquals(0, out.gameBoard[0][GameView.BOARD_PAWN]);
		assertEquals(2, out.gameBoard[20][GameView.BOARD_PAWN]);
		assertEquals(-1, out.gameBoard[10][GameView.BOARD_PAWN]);

		// 4: two own pawns on a field make a blockade that cannot be passed
		for (boolean on : new boolean[] { true, false })
		{
			GameView game = game(new int[] { HUMAN, PHONE, EMPTY, EMPTY }, on ? rule(4) : new boolean[5]);
			// Seat 1 has pawns on 11 and 14, so a 3 from 11 reaches 14.
			place(game, 1, 11, 14);
			place(game, 0, 9);
			roll(game, 1, 3);
			if (on)
			{
				move(game, 11);
				assertEquals(1, game.gameBoard[14][GameView.BOARD_DOUBLE_PAWN]);
			}
			else
				assertArrayEquals("no landing on an own pawn", new int[] { 14, -1, -1, -1 }, game.playerPawnsOnBoard);
			// A 5 from 9 would reach 14; a blockade there stops seat 0, while a single pawn can be
			// kicked.
			roll(game, 0, 5);
			assertEquals(on ? GameView.GAME_CANNOT_MOVE : GameView.GAME_CHOOSE_PAWN, game.gameState);
		}
	}

	/** Puts three of a seat's pawns in home and one a throw of 2 before it. */
	private static void nearlyHome(GameView game, int seat)
	{
		for (int slot = 1; slot < 4; slot++)
			game.gameHome[seat][slot][GameView.HOME_PAWN] = seat;
		// The field is 38 fields past the seat's entry, so seat 0 gets 38 and seat 2 gets 18; base
		// is then set to 0.
		place(game, seat, (seat * 10 + 38) % 40);
		game.gameBase[seat] = 0;
	}

	@Test
	public void finishingOrderGivesThePointsAndEndsWithOnePlayerLeft()
	{
		GameView two = game(new int[] { HUMAN, EMPTY, PHONE, EMPTY });
		nearlyHome(two, 0);
		roll(two, 0, 2);
		move(two, 38);
		assertEquals(GameView.GAME_WINNER, two.gameState);
		assertEquals(GameView.POINTS_FIRST + GameView.POINTS_HOME, two.playersPoints[0]);
		assertEquals("the one left is second", GameView.POINTS_SECOND, two.playersPoints[2]);
		// The empty seat's score is set to Integer.MIN_VALUE + 1, which places it after every
		// playing seat.
		assertEquals(Integer.MIN_VALUE + 1, two.playersPoints[1]);
		assertArrayEquals(new int[] { 0, 2 }, new int[] { two.playersScoreOrder[0], two.playersScoreOrder[1] });

		GameView three = game(new int[] { PHONE, HUMAN, PHONE, EMPTY });
		nearlyHome(three, 2);
		nearlyHome(three, 0);
		roll(three, 2, 2);
		move(three, 18);
		// After seat 2 finishes, seats 0 and 1 still play, so the turn just ends.
		assertEquals("two are still playing", GameView.GAME_END_OF_TURN, three.gameState);
		roll(three, 0, 2);
		move(three, 38);
		assertEquals(GameView.GAME_WINNER, three.gameState);
		assertEquals(GameView.POINTS_FIRST + GameView.POINTS_HOME, three.playersPoints[2]);
		assertEquals(GameView.POINTS_SECOND + GameView.POINTS_HOME, three.playersPoints[0]);
		assertEquals(GameView.POINTS_THIRD, three.playersPoints[1]);
		// The order lists seats from first to last, with the empty seat 3 at the end.
		assertArrayEquals(new int[] { 2, 0, 1, 3 }, three.playersScoreOrder);
	}

	@Test
	public void aSavedGameLoadsAsItWasAndPlaysOn() throws Throwable
	{
		// Rule 3 puts seat 0's pawn on 0, so after the 4 the saved state waits for a pawn choice.
		GameView game = game(new int[] { HUMAN, PHONE, PHONE, EMPTY }, rule(3));
		place(game, 1, 10, 25);
		roll(game, 0, 4);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		game.saveData(new DataOutputStream(saved));

		// The second game is built with other seats and rules; the load must overwrite them all.
		GameView loaded = game(new int[] { HUMAN, PHONE, EMPTY, EMPTY });
		loaded.loadData(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		loaded.saveData(new DataOutputStream(again));
		// Saving the loaded game must give the very same bytes.
		assertArrayEquals(saved.toByteArray(), again.toByteArray());
		assertEquals(PHONE, loaded.gamePlayerType[2]);
		// The loaded game still waits for a pawn choice, and its pawn on 0 moves 4 fields.
		move(loaded, 0);
		assertEquals(0, loaded.gameBoard[4][GameView.BOARD_PAWN]);
	}
}
