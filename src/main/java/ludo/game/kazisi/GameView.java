/*
 * Runs a four-seat race board game on an Android View: pawns leave a base, circle a 40-field ring
 * from field seat*10 and finish in four home slots. initGameView allocates state, two graphics
 * batches decode bitmaps, initGame copies MainActivity settings into a new match, and each
 * gameLogic call advances the gameState machine by one tick. onDraw paints, sleeps to pace the
 * frame and invalidates itself, while touch and accelerometer input only set flags and dice
 * motion. Geometry, hit testing and painting are hooks that throw or do nothing here. saveData and
 * loadData stream all mutable state in one fixed order.
 */
package ludo.game.kazisi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

/**
 * Positions are plain ints shared by every move method: 0 to 39 is a ring field in gameBoard, and
 * p*10 + 40 + s is slot s of player p's home, so movingPawn or selectedPawn can hold either kind.
 * Drawing tables are indexed by the rotated value (pos + 40 - boardRotation*10) % 40, plus 40 for
 * home codes; for player 1, slot 2, rotation 0 this gives 92 % 40 + 40 = 52.
 */
public class GameView extends View
{
	/**
	 * Filled from string resources in initGameView and set back to null by releaseGameResources,
	 * so any drawing code using them depends on initGameView having run since the last release.
	 */
	protected String							TEXT_CONST_GTRN, TEXT_CONST_GTDC, TEXT_CONST_GT3D, TEXT_CONST_GCDA, TEXT_CONST_GPNT, TEXT_CONST_GUTM, TEXT_CONST_GFNS, TEXT_CONST_RPLR, TEXT_CONST_RTME, TEXT_CONST_RMVS, TEXT_CONST_RSIX, TEXT_CONST_GDS;

	/**
	 * When true, onDraw scales the canvas by gameScreenWidth / getScreenWidth() (and the height
	 * pair), and the touch handlers map raw coordinates back with getScreenWidth() * x /
	 * gameScreenWidth; with a game width of 480 on a 960 layout, a touch at 240 becomes 480.
	 */
	protected boolean							gameScreenScaled	 = false;		// Did the Game need to be scaled down?
	protected int								gameScreenWidth		 = 0;			// Screen Width : used for scaled Game
	protected int								gameScreenHeight	 = 0;			// Screen Height : used for scaled Game

	/** Reference to the main activity, used for ads, sounds and the game options and settings */
	protected MainActivity						mainActivity		 = null;
	/**
	 * Shared by every decodeResource call in both graphics batches; inScaled false keeps each
	 * bitmap at the file's own pixel size regardless of screen density, so pixel offsets such as
	 * GFX_PAWN_OFFSET_X apply at that scale.
	 */
	protected BitmapFactory.Options				options;															/* Bitmap options */
	
	/**
	 * Points back at this instance once the constructor finishes.
	 */
	protected GameView							gameView;														
	

	/**
	 * Created in initGameView and nulled by releaseGameResources; gameLogic, setAIMoveDelay,
	 * throwDice and AILogic draw from it, so those need initGameView to have run since the last
	 * release.
	 */
	protected Random							gameViewRandom;													/* Class Random */

	/**
	 * States of the machine in gameLogic. A usual turn runs NEXT_PLAYER (possibly after
	 * ROTATE_BOARD), THROW_DICE, optionally REAL_PLAYER_DICING and back, then INSERT_PAWN or
	 * CHOOSE_PAWN and MOVE_PAWN or CANNOT_MOVE, then END_OF_TURN. The numbers are written by
	 * saveData as plain ints, so renumbering them makes earlier saves load into different states.
	 */
	protected static final int					GAME_START			 = 0;			/* Start of the game */
	protected static final int					GAME_NEXT_PLAYER	 = 1;			/* Next player dicing */
	protected static final int					GAME_THROW_DICE		 = 2;			/* Player with index dicing */
	protected static final int					GAME_REAL_PLAYER_DICING = 3;		/* Real Player dicing */
	protected static final int					GAME_INSERT_PAWN	 = 4;			/* Inserting pawn */
	protected static final int					GAME_INSERTING_PAWN	 = 5;			/* Inserting pawn - animated */
	protected static final int					GAME_INSERT_PAWN_NEXT = 6;			/* Insert next pawn */
	protected static final int					GAME_CHOOSE_PAWN	 = 7;			/* Choosing pawn to move */
	protected static final int					GAME_MOVE_PAWN		 = 8;			/* Moving pawn */
	protected static final int					GAME_MOVE_PAWN_NEXT	 = 9;			/* Moving next pawn */
	protected static final int					GAME_END_OF_TURN	 = 10;			/* End of the Players Turn */
	protected static final int					GAME_PENALTY		 = 11;			/* Pawn Penalty */
	protected static final int					GAME_PENALTY_MOVE	 = 12;			/* Pawn Penalty Moving */
	protected static final int					GAME_CANNOT_MOVE	 = 13;			/* Cannot Move */
	protected static final int					GAME_WINNER			 = 14;			/* Winner */
	protected static final int					GAME_RESULTS		 = 15;			/* Results */
	protected static final int					GAME_ROTATE_BOARD	 = 16;			/* Rotate Board */
	/**
	 * Entered from INSERT_PAWN_NEXT or MOVE_PAWN_NEXT when a pawn was knocked off; gameLogic
	 * returns to whichever state restorePawnState names once that pawn is back in its base.
	 */
	protected static final int					GAME_RESTORE_PAWN	 = 17;			/* Restore Pawn after falling animation */

	protected int								gameState;
	/**
	 * gameCheatCounter is only reset, saved and loaded here. When gameCheatDiceOn is set,
	 * throwDice returns gameCheatDiceCounter + 1 for a human unless the counter is -1, and
	 * THROW_DICE writes -1 as each throw resolves, so a chosen value covers a single throw.
	 */
	protected int								gameCheatCounter;
	protected boolean							gameCheatDiceOn;
	protected int								gameCheatDiceCounter;
	/**
	 * Indexed 0 to 4 and copied from MainActivity by initGame. Index 0 gives three throws when no
	 * pawn can move, 1 makes checkMovePawn refuse home moves that jump over own home pawns, 2
	 * sends a possible but unmade kick to GAME_PENALTY, 3 starts each seat with one pawn on its
	 * start field, and 4 lets two own pawns share a field.
	 */
	protected boolean[]							gameAdditionalRules;
	/**
	 * 0 is an empty seat, 1 a human and 2 the AI: nextPlayer clears humanPlayer only for 2, and
	 * the seat loops skip entries holding 0.
	 */
	protected int[]								gamePlayerType;
	protected String[]							gamePlayerName;
	/**
	 * Seat the board is turned toward, 0 to 3; drawing indices subtract boardRotation * 10 from a
	 * field, or boardRotation * 4 from a base block. rotateBoard sets it to actualPlayer or back
	 * to 0.
	 */
	protected int								boardRotation;
	/**
	 * rotateBoard sets it to 1 and GAME_ROTATE_BOARD counts it to 2 before resetting it and moving
	 * on, so a rotation holds the turn for two ticks.
	 */
	protected int								boardRotationCounter;

	/**
	 * Bitmaps are split between initGameGraphics0 (backgrounds, pawns, falls, selectors) and
	 * initGameGraphics1 (menu, dice, ranking, results, messages); releaseGameGraphics recycles
	 * them with the same fixed counts used to allocate them, so a changed count needs both places
	 * updated.
	 */
	protected Bitmap[]							gameBackgroundBitmaps;
	protected Bitmap							gameDicingBackgroundBitmap;
	protected Bitmap[]							gamePawnBitmaps;
	/**
	 * Allocated with 32 entries and freed by a loop of 32.
	 */
	protected Bitmap[]							gamePawnFallBitmaps;
	protected Bitmap							gamePawnPenaltyBitmap;
	protected Bitmap							gamePawnSelectorBitmap;
	protected Bitmap[]							gameSelectorBitmaps;
	protected Bitmap[]							gameMenuButtonBitmaps;
	/**
	 * Sized to match the range of diceAnimIndex: 0 to 5 are set as dice - 1 once the dice slows,
	 * and 6 to 26 are cycled while it moves faster than DICE_ANIM_TRIGGER_SPEED.
	 */
	protected Bitmap[]							gameDiceBitmaps;
	protected Bitmap							gameDiceShadowBitmap;
	protected Bitmap[]							gameDiceIndicatorBitmaps;
	protected Bitmap							gameDiceBrokenBitmap;
	protected Bitmap							gameRankingBarBitmap;
	protected Bitmap							gameRankingPhoneBitmap;
	protected Bitmap[]							gamePlayerButton;
	protected Bitmap[]							gameResultBarBitmap;
	protected Bitmap[]							gameMessageBitmaps;

	/**
	 * Static, so every GameView shares one paint, matrix and text paint; initGameView recreates
	 * them, releaseGameResources nulls them, and drawBitmap, getTextWidth and drawText change
	 * their alpha, transform, colour and size on each call.
	 */
	protected static Paint						gameBitmapPaint;
	protected static Matrix						gameBitmapMatrix;
	protected static Paint						gameTextPaint;

	/**
	 * Pawns still waiting in each seat's base, 0 to 4; insertion decrements it and a kicked or
	 * penalised pawn increments it.
	 */
	protected int[]								gameBase;
	/**
	 * Forty ring fields by six slots (BOARD_DOUBLE_PAWN to BOARD_FALL3), each holding a player
	 * index or -1. initGameView fills zeros, which read as player 0, so initGame must write -1
	 * before any logic runs. A two-pawn stack is kept as BOARD_DOUBLE_PAWN set with BOARD_PAWN at
	 * -1.
	 */
	protected int[][]							gameBoard;
	/**
	 * Per seat, four home slots each with HOME_PAWN and HOME_MOVE entries holding a player index
	 * or -1; checkWinner treats a seat with all four HOME_PAWN entries set as finished.
	 */
	protected int[][][]							gameHome;

	/**
	 * 1 while a seat is still racing; checkWinner clears it when that seat fills its home, and
	 * nextPlayer skips seats at 0.
	 */
	protected int[]								playersStillPlaying;
	protected int								numOfFinishedPlayers;

	protected int								actualPlayer;
	/**
	 * Set to 1 on a six so the player throws again after moving or inserting; preparePawnsList
	 * clears it when nothing can move, which also cancels the extra throw.
	 */
	protected int								forcedMove;
	/**
	 * With rule 2, preparePawnsList sets these when a listed pawn could land on a rival;
	 * movePawnToTargetPos clears forcedKick when a kick happens, and if it is still 1 after the
	 * move, MOVE_PAWN_NEXT goes to GAME_PENALTY and forcedPawn is the field whose pawn is sent
	 * home.
	 */
	protected int								forcedKick;
	protected int								forcedPawn;
	/**
	 * 1 while the seat to move is a human; AI timing and touch highlighting test this flag rather
	 * than gamePlayerType.
	 */
	protected int								humanPlayer;

	/**
	 * One-shot request to advance: the waiting branches of gameLogic act on 1 and reset it to 0.
	 * NEXT_PLAYER sets it itself so a human's first THROW_DICE pass runs on the very next tick.
	 */
	protected int								makeAction;
	/**
	 * Rank being shown during GAME_RESULTS, an index into playersScoreOrder from 0 to 3.
	 */
	protected int								actualScorePlayer;

	protected static final int					GFX_DICE_SHADOW_OFFSET_X = -10;
	protected static final int					GFX_DICE_SHADOW_OFFSET_Y = 10;

	protected static final int					GFX_PAWN_OFFSET_X	 = -8;
	protected static final int					GFX_PAWN_OFFSET_Y	 = -22;
	protected static final int					GFX_FONT_HEIGHT		 = 28;
	/**
	 * Added to a stepping pawn's Y when the field it passes already holds a pawn, so it is drawn
	 * lifted over it.
	 */
	protected static final int					GFX_JUMP_Y			 = -40;

	protected static final int					GFX_PAWN_ANIM0_X	 = 0;
	protected static final int					GFX_PAWN_ANIM0_Y	 = -10;
	protected static final int					GFX_PAWN_ANIM1_X	 = 0;
	protected static final int					GFX_PAWN_ANIM1_Y	 = -10;
	protected static final int					GFX_PAWN_ANIM2_X	 = 0;
	protected static final int					GFX_PAWN_ANIM2_Y	 = -16;
	protected static final int					GFX_PAWN_ANIM3_X	 = 0;
	protected static final int					GFX_PAWN_ANIM3_Y	 = -20;

	protected static final int					GFX_INSERT_OFFSETY	 = -16;

	protected static final int					SELECTOR_OFFSET_X	 = -46;
	protected static final int					SELECTOR_OFFSET_Y	 = -46;

	/**
	 * boardPosCorrX and boardPosCorrY are added to every animated pawn position taken from the
	 * table and base coordinates; boardOffsetX and boardOffsetY are only reset, saved and loaded
	 * here.
	 */
	protected int								boardOffsetX;
	protected int								boardOffsetY;
	protected int								boardPosCorrX;
	protected int								boardPosCorrY;
	/**
	 * Ramps up by one per tick while in GAME_REAL_PLAYER_DICING until getBoardOffsetCounterMax(),
	 * and down to 0 otherwise; dice physics run only at the maximum and INSERT_PAWN waits for 0.
	 */
	protected int								dicingOffsetCounter;
	/**
	 * State to resume once GAME_RESTORE_PAWN finishes.
	 */
	protected int								restorePawnState;

	/**
	 * Offsets for the four fall poses; GAME_RESTORE_PAWN picks the pair from tableFall and adds
	 * the standing offsets, so pose 1 gives X = -40 + 8 = -32 and Y = -40 + 0 = -40.
	 */
	protected static final int					GFX_FALL_OFFSET_X0	 = 10;
	protected static final int					GFX_FALL_OFFSET_X1	 = -40;
	protected static final int					GFX_FALL_OFFSET_Y0	 = -40;
	protected static final int					GFX_FALL_OFFSET_Y1	 = -40;
	protected static final int					GFX_FALL_OFFSET_X2	 = 12;
	protected static final int					GFX_FALL_OFFSET_X3	 = -44;
	protected static final int					GFX_FALL_OFFSET_Y2	 = -10;
	protected static final int					GFX_FALL_OFFSET_Y3	 = -10;
	protected static final int					GFX_FALL_STANDING_OFFSET_X = 8;
	protected static final int					GFX_FALL_STANDING_OFFSET_Y = 0;

	/**
	 * Position code of the pawn to move, or -1; preparePawnsList preselects one, AILogic or the
	 * human choice overwrites it, and preparePawnMove copies it into movingPawn and resets it to
	 * -1.
	 */
	protected int								selectedPawn;
	/**
	 * Up to four position codes of pawns that may move this throw, -1 in unused entries;
	 * preparePawnsList fills ring pawns first in field order, then home pawns.
	 */
	protected int[]								playerPawnsOnBoard;

	protected int								pawnIndex;
	/**
	 * movingPawn is the position code of the walking pawn, which movePawn advances one field at a
	 * time and switches to a home code on crossing the entrance; numberOfMoves is the steps still
	 * to walk, started at dice.
	 */
	protected int								movingPawn;
	protected int								numberOfMoves;
	/**
	 * Tick counter inside the animated states: insertion runs 0 to 3, each walk step alternates 2
	 * and 1 and ends at 3, the penalty runs to 5 and the restore animation to 16.
	 */
	protected int								pawnAnimPhase;
	protected int								pawnAnimPosX;
	protected int								pawnAnimPosY;
	/**
	 * Per-tick step toward a target, computed as the distance divided by the number of phases: a
	 * base-to-field distance of 120 pixels gives 30 per tick for insertion, which divides by 4.
	 */
	protected int								pawnAnimFactorX;
	protected int								pawnAnimFactorY;
	protected int								pawnAnimOffsetX;
	protected int								pawnAnimOffsetY;
	protected int								pawnAnimPlayer;
	protected int								pawnAnimType;

	/**
	 * Cycles 0 to 9, one step per gameLogic tick; it indexes the extra-size tables, whose values
	 * rise from 0 to 5 and fall back over the cycle.
	 */
	protected int								boardPawnSelectExtraSizeCounter;

	/**
	 * Per-selector state for the human choice: selectorActive -1 means inactive, selecorBlink is
	 * set to 1 by the touch handlers for the selector under the finger, and selectorPawnList holds
	 * lists that prepareSelectorList fills.
	 */
	protected int[]								selectorActive;
	protected int[]								selecorBlink;
	protected int[][]							selectorPawnList;
	protected int[]								selectorPathAnim;
	protected int[]								selectorButtonAnim;

	/**
	 * Throws left in this turn: 1 normally, 3 under the triple-throw rule; THROW_DICE decrements
	 * it per throw and CANNOT_MOVE ends the turn once it is 0 or less.
	 */
	protected int								numberOfDices;
	protected int								trippleThrow;
	/**
	 * Last rolled value 1 to 6, or -1 after initGame until the first throw.
	 */
	protected int								dice;
	/**
	 * 0 before a throw starts, 1 while its value waits to be applied; THROW_DICE uses it to split
	 * each throw into a roll pass and a resolve pass.
	 */
	protected int								diceThrowen;
	protected boolean							realDicingStarted;
	/**
	 * 30 until the device is first tilted, then counted down by one per tick while the dice has
	 * not yet been thrown.
	 */
	protected int								showDiceMessage;
	/**
	 * Ticks the thrown dice has been at rest; past DICE_ANIM_DELAY the state returns to
	 * THROW_DICE, and any nonzero value stops further shake input.
	 */
	protected int								dicingDelayTimer;
	protected int								diceAnimIndex;
	protected float								diceAnimTargetAngle;
	protected float								diceAnimCurrentAngle;
	protected float								diceAnimPosX;
	protected float								diceAnimPosY;
	protected float								diceAnimSpeedX;
	protected float								diceAnimSpeedY;
	/**
	 * Accumulated shake strength after the throw; past DICING_BROKEN_ACCEL_TRIGGER the broken
	 * sound plays once, dicingBrokenCounter is set to DICING_BROKEN_TIME, and shaking stops adding
	 * speed.
	 */
	protected float								dicingBrokenAccelTrigger;
	protected int								dicingBrokenCounter;
	protected int								dicingShakeCounter;
	/**
	 * Set when a press lands on the dice during manual dicing; from then on moves drag the dice
	 * and are recorded in the three-sample history below.
	 */
	protected boolean							diceCatched			 = false;
	protected int[]								colectX				 = new int[3];
	protected int[]								colectY				 = new int[3];
	protected long[]							collectTime			 = new long[3];

	/**
	 * randomIndex walks through the resource table random in throwDice; initGameView starts it at
	 * 0 to 99.
	 */
	protected int								randomIndex;
	protected int[]								random;

	/**
	 * Per seat: playersScoreOrder holds seat indices sorted by points, playersTime counts active
	 * ticks, playersMove counts turns and playersSix counts sixes thrown.
	 */
	protected int[]								playersScoreOrder;
	protected int[]								playersPoints;
	protected int[]								playersTime;
	protected int[]								playersMove;
	protected int[]								playersSix;

	/**
	 * Set to 10 by setMessageDelay and decremented each tick when automatic messages are on; a
	 * human's waiting state advances by itself once it reaches 0.
	 */
	protected int								messageTime;
	protected int								messageAnimCounter;
	protected float								messageAnimTempWidth;
	protected float								messageAnimWidth;

	/**
	 * Ticks the AI waits before acting: 0 in fast mode or when no human remains, otherwise 8 to
	 * 10; checkAIMoveDelay lowers it by one per tick.
	 */
	protected int								AIDelay;
	/**
	 * 1 makes AI turns skip animation and delays; nextPlayer derives it from the skip option,
	 * automaticFastMode (set by checkWinner when no human is still racing) and temporaryFastMode,
	 * which nextPlayer clears.
	 */
	protected int								AIFastMode;
	protected int								temporaryFastMode;
	protected int								automaticFastMode;
	/**
	 * Countdown for the AI pawn choice, used by GAME_CHOOSE_PAWN.
	 */
	protected int								AIChoosingDelay;

	/**
	 * Highlight flags set to 1 by touch press and move for the button, the message area and the
	 * results box under the pointer.
	 */
	protected int								pointerBlinkMessage;
	protected int								pointerBlinkButton;
	protected int								pointerBlinkResults;

	/**
	 * Weight of the newest accelerometer sample in the low-pass filter of accelerometer(); 0.8
	 * means the filtered value closes 80 percent of the gap each sample.
	 */
	protected static final float				kFilteringFactor	 = 0.8F;
	protected float								diceAccelX			 = 0.0f;
	protected float								diceAccelY			 = 0.0f;
	/**
	 * aX and aY are the sample minus the filtered value, a short-term jolt; diceAccelX and
	 * diceAccelY are the filtered, steady tilt.
	 */
	protected float								aX					 = 0.0f;
	protected float								aY					 = 0.0f;

	protected static final int[]				GAME_TABLE_ORDER	 = { 19, 18, 20, 60, 17, 21, 61, 16, 22, 62, 15, 23, 63, 14, 24, 13, 25, 12, 26, 11, 27, 10, 28, 53, 73, 52, 72, 51, 71, 50, 70, 9, 29, 8, 30,
			7, 31, 6, 32, 5, 33, 4, 34, 43, 3, 42, 35, 2, 41, 36, 1, 40, 37, 0, 39, 38 };
	/**
	 * Indexed by the rotated field 0 to 39 to pick fall pose 0 to 3 in GAME_RESTORE_PAWN.
	 */
	protected static final int[]				GAME_TABLE_FALL		 = { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 3 };
	protected static final int[]				GAME_TABLE_DOUBLE	 = { 3, 0, 0, 0, 3, 1, 1, 1, 3, 0, 2, 1, 1, 1, 2, 0, 0, 0, 2, 1, 3, 0, 0, 0, 3, 1, 1, 1, 3, 0, 2, 1, 1, 1, 2, 0, 0, 0, 2, 1 };
	/**
	 * Indexed by the rotated table index m (ring 0 to 39, home 40 and above) to pick the half-step
	 * direction in GAME_MOVE_PAWN; directions 0 and 1 shift along X, 2 and 3 along Y.
	 */
	protected static final int[]				GAME_TABLE_MOVE		 = { 2, 2, 2, 2, 0, 0, 0, 0, 2, 2, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 3, 3, 3, 3, 1, 1, 1, 1, 3, 3, 0, 0, 0, 0, 3, 3, 3, 3, 0, 0,
			2, 2, 2, 2, -1, -1, -1, -1, -1, -1, 1, 1, 1, 1, -1, -1, -1, -1, -1, -1, 3, 3, 3, 3, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0 };
	/**
	 * Direction for the step from the last ring field into the home, indexed by the seat relative
	 * to the rotation, (actualPlayer + 4 - boardRotation) % 4.
	 */
	protected static final int[]				TABLE_HOME_MOVE		 = { 2, 1, 3, 0 };
	/**
	 * Four blocks of four, one per rotated seat, starting at (player*4 + 16 - boardRotation*4) %
	 * 16; the entry in a block equal to the seat's current base count gives the index into
	 * getBasePosX and getBasePosY.
	 */
	protected static final int[]				BASE_ORDER			 = { 0, 1, 2, 3, 2, 0, 3, 1, 3, 2, 1, 0, 1, 3, 0, 2 };
	protected static final int[]				PENALTY_ANIM_Y		 = { 1, 2, 2, 2, 1 };
	protected static final int[]				FALLING_ANIM_Y		 = { 1, 2, 3, 2, 1 };
	protected static final int[]				BOARD_PAWN_EXTRA_SIZE = { 0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0 };
	protected static final int[]				BOARD_SELECTOR_EXTRA_SIZE = { 0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0 };
	protected static final int[]				SELECTOR_POS_X		 = { 350, 600, 350, 600 };
	protected static final int[]				SELECTOR_POS_Y		 = { 100, 100, 350, 350 };
	protected static final int[]				SELECTOR_ANIM_FACTOR = { 0, 33, 66, 100, 120, 100, 100, 101, 102, 103, 104, 105, 106, 107, 106, 105, 104, 103, 102, 101 };

	/**
	 * These names refer to the same array objects as the constants above, not copies.
	 */
	protected static final int[]				tableOrder			 = GAME_TABLE_ORDER;
	protected static final int[]				tableFall			 = GAME_TABLE_FALL;
	protected static final int[]				tableDouble			 = GAME_TABLE_DOUBLE;
	protected static final int[]				tableMove			 = GAME_TABLE_MOVE;
	protected static final int[]				tableHomeMove		 = TABLE_HOME_MOVE;
	protected static final int[]				baseOrder			 = BASE_ORDER;
	protected static final int[]				penaltyAnimY		 = PENALTY_ANIM_Y;
	protected static final int[]				fallingAnimY		 = FALLING_ANIM_Y;
	protected static final int[]				boardPawnSelectExtraSize = BOARD_PAWN_EXTRA_SIZE;
	protected static final int[]				boardSelectorSelectExtraSize = BOARD_SELECTOR_EXTRA_SIZE;
	protected static final int[]				selectorPosX		 = SELECTOR_POS_X;
	protected static final int[]				selectorPosY		 = SELECTOR_POS_Y;
	protected static final int[]				selectorAnimFactor	 = SELECTOR_ANIM_FACTOR;

	/**
	 * A jolt (aX or aY magnitude) above 0.6 starts the manual throw.
	 */
	protected static final float				DICING_START_SHAKE_FACTOR = 0.6F;
	/**
	 * Speed clamps applied after friction each tick.
	 */
	protected static final int					DICE_MAX_SPEED_X	 = 160;
	protected static final int					DICE_MAX_SPEED_Y	 = 240;
	protected static final int					DICE_START_SPEED_FACTOR_X = 30;
	protected static final int					DICE_START_SPEED_FACTOR_Y = 60;
	protected static final int					DICE_SPEED_FACTOR_X	 = 30;
	protected static final int					DICE_SPEED_FACTOR_Y	 = 60;
	/**
	 * A wall hit at more than this speed, measured before the speed is halved and reversed,
	 * vibrates the device.
	 */
	protected static final int					DICE_SPEED_VIBRATION_TRIGGER_X = 140;
	protected static final int					DICE_SPEED_VIBRATION_TRIGGER_Y = 200;
	/**
	 * Friction per tick toward 0: a speed of 10 becomes 7, 4, 1 and then 0, never crossing sign
	 * because of the clamp to 0.
	 */
	protected static final int					DICE_ACCEL_SLOWDOWN_X = 3;
	protected static final int					DICE_ACCEL_SLOWDOWN_Y = 3;

	protected static final int					DICING_BROKEN_ACCEL_TRIGGER = 80;
	protected static final int					DICING_BROKEN_TIME	 = 30;

	/**
	 * AI_SLOW_DELAY plus abs(random) % 3 gives 8 to 10 ticks; the choosing delays are 0 in fast
	 * mode and 4 in slow mode.
	 */
	protected static final int					AI_FAST_DELAY		 = 0;
	protected static final int					AI_SLOW_DELAY		 = 8;
	protected static final int					AI_SLOW_DELAY_VARIATION = 3;
	protected static final int					AI_FAST_CHOOSING_DELAY	 = 0;
	protected static final int					AI_SLOW_CHOOSING_DELAY	 = 4;

	protected static final int					GFX_MESSAGE_ANIM_MAX = 16;
	protected static final int					GFX_MESSAGE_ANIM_SPEED = 4;

	/**
	 * The drawn angle moves 10 degrees per tick toward its target, each wall bounce shifts the
	 * target by 0 to 59, speeds above 16 on either axis keep the rolling frames cycling, the dice
	 * must rest more than 10 ticks before its value applies, and the slide factors scale tilt into
	 * speed before the throw.
	 */
	protected static final int					DICEINFO_ANGLE_SPEED = 30;
	protected static final int					DICE_ANGLE_SPEED	 = 10;
	protected static final int					DICE_ANGLE_RANDOM_CHANGE = 60;
	protected static final int					DICE_ANIM_TRIGGER_SPEED	 = 16;
	protected static final int					DICE_ANIM_DELAY		 = 10;
	protected static final int					DICE_SLIDE_FACTOR_X	 = 22;
	protected static final int					DICE_SLIDE_FACTOR_Y	 = 22;
	protected static final int					DICE_INFO_POS_X		 = 55;

	/**
	 * Slot indices into each gameBoard field. FALL1 receives a knocked pawn, checkFallingAnim
	 * moves it to FALL2, and GAME_RESTORE_PAWN moves it to FALL3 and then clears it.
	 */
	protected static final int					BOARD_DOUBLE_PAWN	 = 0;
	protected static final int					BOARD_PAWN			 = 1;
	protected static final int					BOARD_MOVE			 = 2;
	protected static final int					BOARD_FALL1			 = 3;
	protected static final int					BOARD_FALL2			 = 4;
	protected static final int					BOARD_FALL3			 = 5;

	protected static final int					HOME_PAWN			 = 1;
	protected static final int					HOME_MOVE			 = 2;

	/**
	 * addPoints floors totals at 0, so a kicked pawn's -50 cannot drive a score below zero. Place
	 * bonuses go 1500, 650, 350 to finishers in order, and checkWinner gives the seat left last
	 * the next bonus in line.
	 */
	protected static final int					POINTS_KICKING		 = 10;
	protected static final int					POINTS_HOME			 = 10;
	protected static final int					POINTS_OUT			 = -50;
	protected static final int					POINTS_SIX			 = 10;
	protected static final int					POINTS_FIRST		 = 1500;
	protected static final int					POINTS_SECOND		 = 650;
	protected static final int					POINTS_THIRD		 = 350;
	protected static final int					POINTS_FOURTH		 = 150;

	static final long							FPS					 = 35L;
	long startTime;
	long  sleepTime;
	/**
	 * Target frame time in milliseconds for onDraw: a frame that took 8 ms to draw sleeps 20 more.
	 */
	long ticksPS = 28L;
	
	/**
	 * Constructor of this class.
	 * 
	 * @param context
	 */

	public GameView(Context context)
	{
		// The context is cast to MainActivity, so constructing with any other Context throws
		// ClassCastException. Only the decode options and the self reference are set up here; game
		// state waits for initGameView and bitmaps for the graphics batches.
		super(context);
		/*
		* Keep a reference to the mainActivity for actions that have to be performed by it.
		* */
		mainActivity = (MainActivity) context; // Link to the main Activity

		/* BitmapFactory.Options settings */
		options = new BitmapFactory.Options(); // Create Options
		
		
		/* Set the PurgeAble to true: this allows for memory reclamation */
		options.inPurgeable = true; 	

		/* Prevent scaling of retrieved Bitmap */
		options.inScaled = false; 		
		
		gameView = this;

	}

	/**
	 * This method is called to set Rotation.
	 */
	protected void setRotation()
	{

	}

	/**
	 * This method is called to initialize this class.
	 * 
	 */
	protected void initGameView()
	{
		
		/* Texts */
		TEXT_CONST_GTRN = getResources().getString(R.string.game_gtrn_text);
		TEXT_CONST_GTDC = getResources().getString(R.string.game_gtdc_text);
		TEXT_CONST_GT3D = getResources().getString(R.string.game_gt3d_text);
		TEXT_CONST_GCDA = getResources().getString(R.string.game_gcda_text);
		TEXT_CONST_GPNT = getResources().getString(R.string.game_gpnt_text);
		TEXT_CONST_GUTM = getResources().getString(R.string.game_gutm_text);
		TEXT_CONST_GFNS = getResources().getString(R.string.game_gfns_text);
		TEXT_CONST_RPLR = getResources().getString(R.string.game_rplr_text);
		TEXT_CONST_RTME = getResources().getString(R.string.game_rtme_text);
		TEXT_CONST_RMVS = getResources().getString(R.string.game_rmvs_text);
		TEXT_CONST_RSIX = getResources().getString(R.string.game_rsix_text);
		TEXT_CONST_GDS = getResources().getString(R.string.game_gds_text);
		

		/* Random */
		gameViewRandom = new Random();

		/* BITMAPS */
		gameBitmapPaint = new Paint(); 							// Create a bitmap Image Paint
		gameBitmapPaint.setAntiAlias(true); 					// Set Anti-aliasing to true for the use on the bitmap image
		gameBitmapPaint.setFilterBitmap(true); 					// Filter scaled bitmaps
		gameBitmapMatrix = new Matrix(); 						// Create a bitmap Matrix
		gameTextPaint = new Paint(); 							// Create text Paint
		// initGameView allocates every array that initGame, saveData and loadData later fill in
		// place, so it must run before them. The random table comes from resources and throwDice
		// steps through it, wrapping at its length.
		random = getResources().getIntArray(R.array.random); 	// Array with random numbers for dice roll
		randomIndex = new Random().nextInt(100); 				// Random start index between 0 and 99 inclusive

		/* Additional rules */
		gameAdditionalRules = new boolean[5]; 					// size=5
		// Defaults only: initGame overwrites all five from MainActivity.optionsAdditionalRules.
		gameAdditionalRules[0] = true; 							// elk/polish - triple throw
		gameAdditionalRules[1] = false; 						// over home posts
		gameAdditionalRules[2] = true; 							// forced kicking
		gameAdditionalRules[3] = false; 						// kazi w bazie
		gameAdditionalRules[4] = false; 						// stackowanie

		/* players */
		gamePlayerType = new int[4]; 							// 4: max number of players
		// Defaults only: initGame replaces types and names from the MainActivity settings.
		gamePlayerType[0] = 1; 								// Human Player
		gamePlayerType[1] = 2; 								// AI Player
		gamePlayerType[2] = 0; 								// Not Playing
		gamePlayerType[3] = 0; 								// Not Playing

		gamePlayerName = new String[4]; 						// 4: max number of players
		gamePlayerName[0] = "Silvia"; 							// Default Name
		gamePlayerName[1] = "Gregor"; 							// Default Name
		gamePlayerName[2] = "Vicek"; 							// Default Name  
		gamePlayerName[3] = "Tania"; 							// Default Name  

		/* State */
		gameState = GAME_START;

		/* cheat */
		gameCheatCounter = 0;
		gameCheatDiceOn = false;
		gameCheatDiceCounter = 0;

		/* rotation */
		boardRotation = 0;
		boardRotationCounter = 0;

		/* winners */
		playersStillPlaying = new int[4];
		// All seats start out of the race; initGame marks seats with a nonzero type as 1.
		for (int i = 0; i < 4; i++)
			playersStillPlaying[i] = 0;
		numOfFinishedPlayers = 0; 			// Number of players that have finished
		actualPlayer = 0; 					// index of actual player
		forcedMove = 0;
		forcedKick = 0;
		forcedPawn = 0;
		humanPlayer = 0;
		makeAction = 0;
		actualScorePlayer = 0;

		/* board */
		gameBoard = new int[40][6];
		// Zero here is a valid player index; initGame rewrites board and home with -1 before play.
		for (int i = 0; i < 40; i++)
			for (int j = 0; j < 6; j++)
				gameBoard[i][j] = 0;
		gameBase = new int[4];
		for (int i = 0; i < 4; i++)
			gameBase[i] = 0;
		gameHome = new int[4][4][3];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 3; k++)
					gameHome[i][j][k] = 0;
		boardOffsetX = 0;
		boardOffsetY = 0;
		boardPosCorrX = 0;
		boardPosCorrY = 0;
		dicingOffsetCounter = 0;
		restorePawnState = GAME_START;

		/* pawns */
		selectedPawn = 0; 					// index of selected pawn
		playerPawnsOnBoard = new int[4];
		for (int i = 0; i < 4; i++)
			playerPawnsOnBoard[i] = 0;
		pawnIndex = 0;
		movingPawn = 0;
		numberOfMoves = 0;
		pawnAnimPhase = 0;
		pawnAnimPosX = 0;
		pawnAnimPosY = 0;
		pawnAnimFactorX = 0;
		pawnAnimFactorY = 0;
		pawnAnimOffsetX = 0;
		pawnAnimOffsetY = 0;
		pawnAnimPlayer = 0;
		pawnAnimType = 0;

		boardPawnSelectExtraSizeCounter = 0;

		/* selectors */
		selectorActive = new int[4];
		selecorBlink = new int[4];
		for (int i = 0; i < 4; i++)
		{
			selectorActive[i] = -1; 	// start = none of the selectors active
			selecorBlink[i] = 0; 		// start = none of the selectors blinking
		}
		selectorPawnList = new int[4][4];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				selectorPawnList[i][j] = -1;
		selectorPathAnim = new int[4];
		selectorButtonAnim = new int[4];
		for (int i = 0; i < 4; i++)
		{
			selectorPathAnim[i] = 0;
			selectorButtonAnim[i] = 0;
		}

		/* dice values */
		numberOfDices = 0;
		trippleThrow = 0;
		dice = 0;
		diceThrowen = 0;
		realDicingStarted = false;
		showDiceMessage = 0;
		dicingDelayTimer = 0;
		diceAnimIndex = 0;

		diceAnimTargetAngle = 0;
		diceAnimCurrentAngle = 0;

		diceAnimPosX = 0;
		diceAnimPosY = 0;

		diceAnimSpeedX = 0;
		diceAnimSpeedY = 0;

		dicingBrokenAccelTrigger = 0;
		dicingBrokenCounter = 0;
		dicingShakeCounter = 0;

		diceAccelX = 0;
		diceAccelY = 0;

		aX = 0;
		aY = 0;

		/* score */
		playersScoreOrder = new int[4];
		playersPoints = new int[4];
		playersTime = new int[4];
		playersMove = new int[4];
		playersSix = new int[4];
		for (int i = 0; i < 4; i++)
		{
			playersScoreOrder[i] = 0;
			playersPoints[i] = 0;
			playersTime[i] = 0;
			playersMove[i] = 0;
			playersSix[i] = 0;
		}

		/* messages */
		messageTime = 0;
		// Starts at the maximum, the same value initGame uses; prepareMessageAnimation sets it to
		// 0 to restart the message animation.
		messageAnimCounter = GFX_MESSAGE_ANIM_MAX;
		messageAnimTempWidth = 0;
		messageAnimWidth = 0;

		/* AI */
		AIDelay = 0;
		AIFastMode = 0;
		temporaryFastMode = 0;
		automaticFastMode = 0;
		AIChoosingDelay = 0;

		/* Pointer */
		pointerBlinkMessage = 0;
		pointerBlinkButton = 0;
		pointerBlinkResults = 0;

	}

	/** Loading the first batch of game graphics into Memory: BACKGROUND, PAWNS, PAWN SELECTOR BUTTONS and SELECTORS  */
	protected void initGameGraphics0()
	{

		/* BACKGROUND */
		gameBackgroundBitmaps = new Bitmap[6];
		// Each decode goes into a fixed slot; BitmapFactory returns null for a resource it cannot
		// decode, and releaseGameGraphics checks every entry for null before recycling.
		gameBackgroundBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.gbk0, options);
		gameBackgroundBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.gbk1, options);
		gameBackgroundBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.gbk2, options);
		gameBackgroundBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.gbk3, options);
		gameBackgroundBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.gbk4, options);
		gameBackgroundBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.gbk5, options);
		gameDicingBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gdbk, options);

		/* PAWNS */
		gamePawnBitmaps = new Bitmap[4];
		gamePawnBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.gpw0, options);
		gamePawnBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.gpw1, options);
		gamePawnBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.gpw2, options);
		gamePawnBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.gpw3, options);
		// Thirty-two fall frames, matching the loop bound of 32 in releaseGameGraphics.
		gamePawnFallBitmaps = new Bitmap[32];
		gamePawnFallBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.gf00, options);
		gamePawnFallBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.gf01, options);
		gamePawnFallBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.gf02, options);
		gamePawnFallBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.gf03, options);
		gamePawnFallBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.gf04, options);
		gamePawnFallBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.gf05, options);
		gamePawnFallBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.gf06, options);
		gamePawnFallBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.gf07, options);
		gamePawnFallBitmaps[8] = BitmapFactory.decodeResource(getResources(), R.drawable.gf08, options);
		gamePawnFallBitmaps[9] = BitmapFactory.decodeResource(getResources(), R.drawable.gf09, options);
		gamePawnFallBitmaps[10] = BitmapFactory.decodeResource(getResources(), R.drawable.gf10, options);
		gamePawnFallBitmaps[11] = BitmapFactory.decodeResource(getResources(), R.drawable.gf11, options);
		gamePawnFallBitmaps[12] = BitmapFactory.decodeResource(getResources(), R.drawable.gf12, options);
		gamePawnFallBitmaps[13] = BitmapFactory.decodeResource(getResources(), R.drawable.gf13, options);
		gamePawnFallBitmaps[14] = BitmapFactory.decodeResource(getResources(), R.drawable.gf14, options);
		gamePawnFallBitmaps[15] = BitmapFactory.decodeResource(getResources(), R.drawable.gf15, options);
		gamePawnFallBitmaps[16] = BitmapFactory.decodeResource(getResources(), R.drawable.gf16, options);
		gamePawnFallBitmaps[17] = BitmapFactory.decodeResource(getResources(), R.drawable.gf17, options);
		gamePawnFallBitmaps[18] = BitmapFactory.decodeResource(getResources(), R.drawable.gf18, options);
		gamePawnFallBitmaps[19] = BitmapFactory.decodeResource(getResources(), R.drawable.gf19, options);
		gamePawnFallBitmaps[20] = BitmapFactory.decodeResource(getResources(), R.drawable.gf20, options);
		gamePawnFallBitmaps[21] = BitmapFactory.decodeResource(getResources(), R.drawable.gf21, options);
		gamePawnFallBitmaps[22] = BitmapFactory.decodeResource(getResources(), R.drawable.gf22, options);
		gamePawnFallBitmaps[23] = BitmapFactory.decodeResource(getResources(), R.drawable.gf23, options);
		gamePawnFallBitmaps[24] = BitmapFactory.decodeResource(getResources(), R.drawable.gf24, options);
		gamePawnFallBitmaps[25] = BitmapFactory.decodeResource(getResources(), R.drawable.gf25, options);
		gamePawnFallBitmaps[26] = BitmapFactory.decodeResource(getResources(), R.drawable.gf26, options);
		gamePawnFallBitmaps[27] = BitmapFactory.decodeResource(getResources(), R.drawable.gf27, options);
		gamePawnFallBitmaps[28] = BitmapFactory.decodeResource(getResources(), R.drawable.gf28, options);
		gamePawnFallBitmaps[29] = BitmapFactory.decodeResource(getResources(), R.drawable.gf29, options);
		gamePawnFallBitmaps[30] = BitmapFactory.decodeResource(getResources(), R.drawable.gf30, options);
		gamePawnFallBitmaps[31] = BitmapFactory.decodeResource(getResources(), R.drawable.gf31, options);
		gamePawnPenaltyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gppe, options);
		gamePawnSelectorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gpse, options);

		/* PAWN SELECTOR BUTTONS */
		gameSelectorBitmaps = new Bitmap[3];
		gameSelectorBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.gse0, options);
		gameSelectorBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.gse1, options);
		gameSelectorBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.gse2, options);

	}

	/** Loading the second batch of game graphics into Memory: MENU, DICE, PHONE, PLAYERS ranking, RESULTS, MESSAGE */
	protected void initGameGraphics1()
	{
		/* MENU */
		gameMenuButtonBitmaps = new Bitmap[2]; 
		gameMenuButtonBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.mbg0, options);
		gameMenuButtonBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.mbg1, options);

		/* DICE */
		gameDiceBitmaps = new Bitmap[27]; 
		gameDiceBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.gd00, options);
		gameDiceBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.gd01, options);
		gameDiceBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.gd02, options);
		gameDiceBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.gd03, options);
		gameDiceBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.gd04, options);
		gameDiceBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.gd05, options);
		gameDiceBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.gd06, options);
		gameDiceBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.gd07, options);
		gameDiceBitmaps[8] = BitmapFactory.decodeResource(getResources(), R.drawable.gd08, options);
		gameDiceBitmaps[9] = BitmapFactory.decodeResource(getResources(), R.drawable.gd09, options);
		gameDiceBitmaps[10] = BitmapFactory.decodeResource(getResources(), R.drawable.gd10, options);
		gameDiceBitmaps[11] = BitmapFactory.decodeResource(getResources(), R.drawable.gd11, options);
		gameDiceBitmaps[12] = BitmapFactory.decodeResource(getResources(), R.drawable.gd12, options);
		gameDiceBitmaps[13] = BitmapFactory.decodeResource(getResources(), R.drawable.gd13, options);
		gameDiceBitmaps[14] = BitmapFactory.decodeResource(getResources(), R.drawable.gd14, options);
		gameDiceBitmaps[15] = BitmapFactory.decodeResource(getResources(), R.drawable.gd15, options);
		gameDiceBitmaps[16] = BitmapFactory.decodeResource(getResources(), R.drawable.gd16, options);
		gameDiceBitmaps[17] = BitmapFactory.decodeResource(getResources(), R.drawable.gd17, options);
		gameDiceBitmaps[18] = BitmapFactory.decodeResource(getResources(), R.drawable.gd18, options);
		gameDiceBitmaps[19] = BitmapFactory.decodeResource(getResources(), R.drawable.gd19, options);
		gameDiceBitmaps[20] = BitmapFactory.decodeResource(getResources(), R.drawable.gd20, options);
		gameDiceBitmaps[21] = BitmapFactory.decodeResource(getResources(), R.drawable.gd21, options);
		gameDiceBitmaps[22] = BitmapFactory.decodeResource(getResources(), R.drawable.gd22, options);
		gameDiceBitmaps[23] = BitmapFactory.decodeResource(getResources(), R.drawable.gd23, options);
		gameDiceBitmaps[24] = BitmapFactory.decodeResource(getResources(), R.drawable.gd24, options);
		gameDiceBitmaps[25] = BitmapFactory.decodeResource(getResources(), R.drawable.gd25, options);
		gameDiceBitmaps[26] = BitmapFactory.decodeResource(getResources(), R.drawable.gd26, options);
		gameDiceShadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gdsh, options);
		gameDiceIndicatorBitmaps = new Bitmap[3];
		gameDiceIndicatorBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.gdi0, options);
		gameDiceIndicatorBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.gdi1, options);
		gameDiceIndicatorBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.gdi2, options);
		gameDiceBrokenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gdbr, options);
		gameRankingBarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grba, options);
		gamePlayerButton = new Bitmap[4];
		gamePlayerButton[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pb0, options);
		gamePlayerButton[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pb1, options);
		gamePlayerButton[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pb2, options);
		gamePlayerButton[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pb3, options);
		gameRankingPhoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grph, options);
		gameResultBarBitmap = new Bitmap[4];
		gameResultBarBitmap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.greb0, options);
		gameResultBarBitmap[1] = BitmapFactory.decodeResource(getResources(), R.drawable.greb1, options);
		gameResultBarBitmap[2] = BitmapFactory.decodeResource(getResources(), R.drawable.greb2, options);
		gameResultBarBitmap[3] = BitmapFactory.decodeResource(getResources(), R.drawable.greb3, options);
		gameMessageBitmaps = new Bitmap[8];
		gameMessageBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.gms0, options);
		gameMessageBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.gms1, options);
		gameMessageBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.gms2, options);
		gameMessageBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.gms3, options);
		gameMessageBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.gms4, options);
		gameMessageBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.gms5, options);
		gameMessageBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.gms6, options);
		gameMessageBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.gms7, options);

	}

	/** Disposing the game graphics from Memory  */
	protected void releaseGameGraphics()
	{

		/* ALL BACKGROUNDS */
		if (gameBackgroundBitmaps != null)
		{
			// Each array is checked for null first, so releasing without having loaded either
			// batch does not fail; each element is recycled, then dropped.
			for (int i = 0; i < 6; i++)
			{
				if (gameBackgroundBitmaps[i] != null)
					gameBackgroundBitmaps[i].recycle();
				gameBackgroundBitmaps[i] = null;
			}
		}
		gameBackgroundBitmaps = null;

		/* DICING BACKGROUND */
		if (gameDicingBackgroundBitmap != null)
			gameDicingBackgroundBitmap.recycle();
		gameDicingBackgroundBitmap = null;

		/* ALL PAWNS */
		if (gamePawnBitmaps != null)
		{
			for (int i = 0; i < 4; i++)
			{
				if (gamePawnBitmaps[i] != null)
					gamePawnBitmaps[i].recycle();
				gamePawnBitmaps[i] = null;
			}
		}
		gamePawnBitmaps = null;

		/* ALL PAWN'S FALLS */
		if (gamePawnFallBitmaps != null)
		{
			for (int i = 0; i < 32; i++)
			{
				if (gamePawnFallBitmaps[i] != null)
					gamePawnFallBitmaps[i].recycle();
				gamePawnFallBitmaps[i] = null;
			}
		}
		gamePawnFallBitmaps = null;

		/* PAWNS */
		if (gamePawnPenaltyBitmap != null)
			gamePawnPenaltyBitmap.recycle();
		gamePawnPenaltyBitmap = null;
		if (gamePawnSelectorBitmap != null)
			gamePawnSelectorBitmap.recycle();
		gamePawnSelectorBitmap = null;
		if (gameSelectorBitmaps != null)
		{
			for (int i = 0; i < 3; i++)
			{
				if (gameSelectorBitmaps[i] != null)
					gameSelectorBitmaps[i].recycle();
				gameSelectorBitmaps[i] = null;
			}
		}
		gameSelectorBitmaps = null;

		/* DICE */
		if (gameDiceBitmaps != null)
		{
			for (int i = 0; i < 27; i++)
			{
				if (gameDiceBitmaps[i] != null)
					gameDiceBitmaps[i].recycle();
				gameDiceBitmaps[i] = null;
			}
		}
		gameDiceBitmaps = null;

		if (gameDiceShadowBitmap != null)
			gameDiceShadowBitmap.recycle();
		gameDiceShadowBitmap = null;
		if (gameDiceIndicatorBitmaps != null)
		{
			for (int i = 0; i < 3; i++)
			{
				if (gameDiceIndicatorBitmaps[i] != null)
					gameDiceIndicatorBitmaps[i].recycle();
				gameDiceIndicatorBitmaps[i] = null;
			}
		}
		gameDiceIndicatorBitmaps = null;
		if (gamePlayerButton != null)
		{
			for (int i = 0; i < 4; i++)
			{
				if (gamePlayerButton[i] != null)
					gamePlayerButton[i].recycle();
				gamePlayerButton[i] = null;
			}
		}
		gamePlayerButton = null;
		if (gameDiceBrokenBitmap != null)
			gameDiceBrokenBitmap.recycle();
		gameDiceBrokenBitmap = null;

		/* MISC BITMAPS */
		if (gameRankingBarBitmap != null)
			gameRankingBarBitmap.recycle();
		gameRankingBarBitmap = null;
		if (gameRankingPhoneBitmap != null)
			gameRankingPhoneBitmap.recycle();
		gameRankingPhoneBitmap = null;

		/* RESULTS */
		if (gameResultBarBitmap != null)
		{
			for (int i = 0; i < 4; i++)
			{
				if (gameResultBarBitmap[i] != null)
					gameResultBarBitmap[i].recycle();
				gameResultBarBitmap[i] = null;
			}
		}
		gameResultBarBitmap = null;

		/* MESSAGES */
		if (gameMessageBitmaps != null)
		{
			// Uses the array length rather than a fixed count; the array was allocated with 8
			// entries.
			for (int i = 0; i < gameMessageBitmaps.length; i++)
			{
				if (gameMessageBitmaps[i] != null)
					gameMessageBitmaps[i].recycle();
				gameMessageBitmaps[i] = null;
			}
		}
		gameMessageBitmaps = null;

		/* MENU BUTTONS */
		if (gameMenuButtonBitmaps != null)
		{
			for (int i = 0; i < 2; i++)
			{
				if (gameMenuButtonBitmaps[i] != null)
					gameMenuButtonBitmaps[i].recycle();
				gameMenuButtonBitmaps[i] = null;
			}
		}
		gameMenuButtonBitmaps = null;

		doGC();
	}

	/** Disposing of game arrays from Memory, releases resources used in the play of the game */
	protected void releaseGameResources()
	{

		/* TEXTS */
		TEXT_CONST_GTRN = null;
		TEXT_CONST_GTDC = null;
		TEXT_CONST_GT3D = null;
		TEXT_CONST_GCDA = null;
		TEXT_CONST_GPNT = null;
		TEXT_CONST_GUTM = null;
		TEXT_CONST_GFNS = null;
		TEXT_CONST_RPLR = null;
		TEXT_CONST_RTME = null;
		TEXT_CONST_RMVS = null;
		TEXT_CONST_RSIX = null;
		TEXT_CONST_GDS = null;

		/* Random */
		gameViewRandom = null;

		// The MainActivity option arrays are dropped too, so initGame, which copies from them,
		// needs them set again before the next match.
		mainActivity.optionsAdditionalRules = null;
		mainActivity.settingsPlayerType = null;
		if (mainActivity.settingsPlayerName != null)
		{
			for (int i = 0; i < 4; i++)
			{
				if (mainActivity.settingsPlayerName[i] != null)
					mainActivity.settingsPlayerName[i] = null;
			}
		}
		mainActivity.settingsPlayerName = null;

		/* Additional rules */
		gameAdditionalRules = null;

		/* players */
		gamePlayerType = null;
		if (gamePlayerName != null)
		{
			for (int i = 0; i < 4; i++)
			{
				if (gamePlayerName[i] != null)
					gamePlayerName[i] = null;
			}
		}
		gamePlayerName = null;

		/* winners */
		playersStillPlaying = null;

		/* board */
		gameBoard = null;

		gameBase = null;
		gameHome = null;

		/* pawns */
		playerPawnsOnBoard = null;

		/* selectors */
		selectorActive = null;
		selecorBlink = null;
		selectorPawnList = null;
		selectorPathAnim = null;
		selectorButtonAnim = null;

		/* score */
		playersScoreOrder = null;
		playersPoints = null;
		playersTime = null;
		playersMove = null;
		playersSix = null;

		/* Bitmaps */
		gameBitmapPaint = null;
		gameBitmapMatrix = null;

		/* Text */
		gameTextPaint = null;

		doGC();
	}

	/** Actual settings upon the start of the game (or after a replay is required) */
	protected void initGame()
	{
		/* Additional rules */
		for (int i = 0; i < 5; i++)
			gameAdditionalRules[i] = mainActivity.optionsAdditionalRules[i];

		/* players */
		for (int i = 0; i < 4; i++)
		{
			// initGame copies four seats and five rules out of MainActivity, so those arrays must
			// hold at least that many entries, and initGameView must have allocated the local
			// arrays.
			gamePlayerType[i] = mainActivity.settingsPlayerType[i];
			gamePlayerName[i] = mainActivity.settingsPlayerName[i];
		}
		/* State */
		gameState = GAME_START;

		/* rotation */
		boardRotation = 0;

		/* cheat */
		gameCheatCounter = 0;
		gameCheatDiceOn = false;
		gameCheatDiceCounter = 0;

		/* dice values */
		actualPlayer = -1;
		// actualPlayer starts at -1 and is set below to the lowest seat with a nonzero type;
		// GAME_START then picks the actual starter.
		numberOfDices = 0;
		trippleThrow = 0;
		dice = -1;
		diceThrowen = 0;

		/* selection */
		selectedPawn = -1;
		pawnIndex = 0;
		forcedMove = 0;
		forcedKick = 0;
		// -1 means no pawn is marked for a penalty.
		forcedPawn = -1;
		humanPlayer = 1;

		/* AI delays */
		AIDelay = 0;
		automaticFastMode = 0;
		AIFastMode = 0;
		AIChoosingDelay = 0;

		/* winners */
		numOfFinishedPlayers = 0;

		/* dicing */
		dicingOffsetCounter = 0;
		dicingBrokenAccelTrigger = 0;
		dicingBrokenCounter = 0;

		/* board offset */
		boardOffsetX = 0;
		boardOffsetY = 0;

		/* alert */
		messageAnimCounter = GFX_MESSAGE_ANIM_MAX;

		for (int i = 0; i < 4; i++)
			gameBase[i] = 0;

		// -1 marks an empty cell throughout board and home.
		for (int i = 0; i < 40; i++)
			for (int j = 0; j < 6; j++)
				gameBoard[i][j] = -1;

		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 3; k++)
					gameHome[i][j][k] = -1;

		for (int i = 0; i < 4; i++)
		{
			if (gamePlayerType[i] != 0)
			{
				// Rule 3: the seat's start field p*10 gets one pawn and the base keeps three, so
				// seat 2 starts with a pawn on field 20.
				if (gameAdditionalRules[3])
				{
					gameBase[i] = 3;
					gameBoard[i * 10][BOARD_PAWN] = i;
				}
				else
				{
					gameBase[i] = 4;
				}
			}

		}

		for (int i = 0; i < 4; i++)
			if (gamePlayerType[i] != 0)
			{
				actualPlayer = i;
				break;
			}

		for (int i = 0; i < 4; i++)
			if (gamePlayerType[i] != 0)
				playersStillPlaying[i] = 1;

		// Empty seats are stored far below any real total; checkScoreOrder below ranks them as -1
		// in any case.
		for (int i = 0; i < 4; i++)
		{
			if (gamePlayerType[i] == 0)
			{
				playersPoints[i] = Integer.MIN_VALUE + 1;
			}
			else
			{
				playersPoints[i] = 0;
			}
			playersTime[i] = 0;
			playersSix[i] = 0;
			playersMove[i] = 0;
			playersScoreOrder[i] = i;
		}

		for (int i = 0; i < 4; i++)
		{
			selectorActive[i] = -1;
			selecorBlink[i] = 0;
			for (int j = 0; j < 4; j++)
				selectorPawnList[i][j] = -1;
		}

		// Sorting now gives playersScoreOrder a valid order before any points are scored; with all
		// four seats playing and every total 0 it is 0, 1, 2, 3.
		checkScoreOrder();


	}

	/**
	 * Low-pass filters the accelerometer values while the real player is dicing.
	 * 
	 * @param x
	 * @param y
	 * @param z
	 */
	protected void accelerometer(float x, float y, float z)
	{
		// Samples outside manual dicing are ignored, so the filter restarts from the zeros
		// THROW_DICE writes on entering that state.
		if (gameState == GAME_REAL_PLAYER_DICING)
		{
			// Signs are flipped before filtering; gameLogic pairs aY with the dice's X speed and
			// aX with its Y speed.
			float ax = -x;
			float ay = -y;
			float az = -z;

			// From rest, a steady 1.0 gives a filtered 0.8 and then 0.96, while aX is the part not
			// yet caught up, 0.2 and then 0.04, so aX is large only on quick jolts.
			diceAccelX = (ax * kFilteringFactor) + (diceAccelX * (1.0f - kFilteringFactor));
			diceAccelY = (ay * kFilteringFactor) + (diceAccelY * (1.0f - kFilteringFactor));

			aX = ax - diceAccelX;
			aY = ay - diceAccelY;
		}
	}

	/**
	 * This method is called to save the current state of the game.
	 * 
	 * @param dos
	 *            DataOutputStream
	 * @throws Throwable
	 */
	protected void saveData(DataOutputStream dos) throws Throwable
	{
		/* Additional rules */
		for (int i = 0; i < 5; i++)
			dos.writeBoolean(gameAdditionalRules[i]);

		/* players */
		for (int i = 0; i < 4; i++)
		{
			// saveData writes every field in exactly the order loadData reads it back, so adding,
			// removing or reordering one write without the matching read shifts every later value.
			// writeUTF throws on a null name, so every seat needs a name here.
			dos.writeInt(gamePlayerType[i]);
			dos.writeUTF(gamePlayerName[i]);
		}

		/* State */
		dos.writeInt(gameState);

		/* cheat */
		dos.writeInt(gameCheatCounter);
		dos.writeBoolean(gameCheatDiceOn);
		dos.writeInt(gameCheatDiceCounter);

		/* rotation */
		dos.writeInt(boardRotation);
		dos.writeInt(boardRotationCounter);

		/* winners */
		for (int i = 0; i < 4; i++)
			dos.writeInt(playersStillPlaying[i]);

		dos.writeInt(numOfFinishedPlayers);
		dos.writeInt(actualPlayer);
		dos.writeInt(forcedMove);
		dos.writeInt(forcedKick);
		dos.writeInt(forcedPawn);
		dos.writeInt(humanPlayer);
		dos.writeInt(makeAction);
		dos.writeInt(actualScorePlayer);

		/* board */
		for (int i = 0; i < 40; i++)
			for (int j = 0; j < 6; j++)
				dos.writeInt(gameBoard[i][j]);

		// Board (40 by 6), base (4) and home (4 by 4 by 3) go out as plain ints in loop order, 240
		// + 4 + 48 values.
		for (int i = 0; i < 4; i++)
			dos.writeInt(gameBase[i]);

		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 3; k++)
					dos.writeInt(gameHome[i][j][k]);

		dos.writeInt(boardOffsetX);
		dos.writeInt(boardOffsetY);
		dos.writeInt(boardPosCorrX);
		dos.writeInt(boardPosCorrY);
		dos.writeInt(dicingOffsetCounter);
		dos.writeInt(restorePawnState);

		/* pawns */
		dos.writeInt(selectedPawn);

		for (int i = 0; i < 4; i++)
			dos.writeInt(playerPawnsOnBoard[i]);

		dos.writeInt(pawnIndex);
		dos.writeInt(movingPawn);
		dos.writeInt(numberOfMoves);
		dos.writeInt(pawnAnimPhase);
		dos.writeInt(pawnAnimPosX);
		dos.writeInt(pawnAnimPosY);
		dos.writeInt(pawnAnimFactorX);
		dos.writeInt(pawnAnimFactorY);
		dos.writeInt(pawnAnimOffsetX);
		dos.writeInt(pawnAnimOffsetY);
		dos.writeInt(pawnAnimPlayer);
		dos.writeInt(pawnAnimType);
		dos.writeInt(boardPawnSelectExtraSizeCounter);

		/* selectors */
		for (int i = 0; i < 4; i++)
		{
			dos.writeInt(selectorActive[i]);
			dos.writeInt(selecorBlink[i]);
		}
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				dos.writeInt(selectorPawnList[i][j]);

		for (int i = 0; i < 4; i++)
		{
			dos.writeInt(selectorPathAnim[i]);
			dos.writeInt(selectorButtonAnim[i]);
		}

		/* dice values */
		dos.writeInt(numberOfDices);
		dos.writeInt(trippleThrow);
		dos.writeInt(dice);
		dos.writeInt(diceThrowen);
		dos.writeBoolean(realDicingStarted);
		dos.writeInt(showDiceMessage);
		dos.writeInt(dicingDelayTimer);
		dos.writeInt(diceAnimIndex);
		dos.writeFloat(diceAnimTargetAngle);
		dos.writeFloat(diceAnimCurrentAngle);
		dos.writeFloat(diceAnimPosX);
		dos.writeFloat(diceAnimPosY);
		dos.writeFloat(diceAnimSpeedX);
		dos.writeFloat(diceAnimSpeedY);
		dos.writeFloat(dicingBrokenAccelTrigger);
		dos.writeInt(dicingBrokenCounter);
		dos.writeInt(dicingShakeCounter);
		dos.writeFloat(diceAccelX);
		dos.writeFloat(diceAccelY);
		dos.writeFloat(aX);
		dos.writeFloat(aY);

		/* score */
		for (int i = 0; i < 4; i++)
		{
			dos.writeInt(playersScoreOrder[i]);
			dos.writeInt(playersPoints[i]);
			dos.writeInt(playersTime[i]);
			dos.writeInt(playersMove[i]);
			dos.writeInt(playersSix[i]);
		}

		/* messages */
		dos.writeInt(messageTime);
		dos.writeInt(messageAnimCounter);
		dos.writeFloat(messageAnimTempWidth);
		dos.writeFloat(messageAnimWidth);

		/* AI delays */
		dos.writeInt(AIDelay);
		dos.writeInt(AIFastMode);
		dos.writeInt(temporaryFastMode);
		dos.writeInt(automaticFastMode);
		dos.writeInt(AIChoosingDelay);

		/* Pointer */
		dos.writeInt(pointerBlinkMessage);
		dos.writeInt(pointerBlinkButton);
		dos.writeInt(pointerBlinkResults);

	}

	/**
	 * This method is called to load from existing state of the game.
	 * 
	 * @param dis
	 *            DataInputStream
	 * @throws Throwable
	 */
	protected void loadData(DataInputStream dis) throws Throwable
	{
		/* Additional rules */
		for (int i = 0; i < 5; i++)
			gameAdditionalRules[i] = dis.readBoolean();

		/* players */
		for (int i = 0; i < 4; i++)
		{
			// loadData reads into arrays allocated by initGameView, so that must have run; the
			// order matches saveData value for value, and a short stream throws EOFException to
			// the caller.
			gamePlayerType[i] = dis.readInt();
			gamePlayerName[i] = dis.readUTF();
		}

		/* State */
		gameState = dis.readInt();

		/* cheat */
		gameCheatCounter = dis.readInt();
		gameCheatDiceOn = dis.readBoolean();
		gameCheatDiceCounter = dis.readInt();

		/* rotation */
		boardRotation = dis.readInt();
		boardRotationCounter = dis.readInt();

		/* winners */
		for (int i = 0; i < 4; i++)
			playersStillPlaying[i] = dis.readInt();

		numOfFinishedPlayers = dis.readInt();
		actualPlayer = dis.readInt();
		forcedMove = dis.readInt();
		forcedKick = dis.readInt();
		forcedPawn = dis.readInt();
		humanPlayer = dis.readInt();
		makeAction = dis.readInt();
		actualScorePlayer = dis.readInt();

		/* board */
		for (int i = 0; i < 40; i++)
			for (int j = 0; j < 6; j++)
				gameBoard[i][j] = dis.readInt();

		for (int i = 0; i < 4; i++)
			gameBase[i] = dis.readInt();

		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 3; k++)
					gameHome[i][j][k] = dis.readInt();

		boardOffsetX = dis.readInt();
		boardOffsetY = dis.readInt();
		boardPosCorrX = dis.readInt();
		boardPosCorrY = dis.readInt();
		dicingOffsetCounter = dis.readInt();
		restorePawnState = dis.readInt();

		/* pawns */
		selectedPawn = dis.readInt();

		for (int i = 0; i < 4; i++)
			playerPawnsOnBoard[i] = dis.readInt();

		pawnIndex = dis.readInt();
		movingPawn = dis.readInt();
		numberOfMoves = dis.readInt();
		pawnAnimPhase = dis.readInt();
		pawnAnimPosX = dis.readInt();
		pawnAnimPosY = dis.readInt();
		pawnAnimFactorX = dis.readInt();
		pawnAnimFactorY = dis.readInt();
		pawnAnimOffsetX = dis.readInt();
		pawnAnimOffsetY = dis.readInt();
		pawnAnimPlayer = dis.readInt();
		pawnAnimType = dis.readInt();
		boardPawnSelectExtraSizeCounter = dis.readInt();

		/* selectors */
		for (int i = 0; i < 4; i++)
		{
			selectorActive[i] = dis.readInt();
			selecorBlink[i] = dis.readInt();
		}

		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				selectorPawnList[i][j] = dis.readInt();

		for (int i = 0; i < 4; i++)
		{
			selectorPathAnim[i] = dis.readInt();
			selectorButtonAnim[i] = dis.readInt();
		}

		/* dice values */
		numberOfDices = dis.readInt();
		trippleThrow = dis.readInt();
		dice = dis.readInt();
		diceThrowen = dis.readInt();
		realDicingStarted = dis.readBoolean();
		showDiceMessage = dis.readInt();
		dicingDelayTimer = dis.readInt();
		diceAnimIndex = dis.readInt();
		diceAnimTargetAngle = dis.readFloat();
		diceAnimCurrentAngle = dis.readFloat();
		diceAnimPosX = dis.readFloat();
		diceAnimPosY = dis.readFloat();
		diceAnimSpeedX = dis.readFloat();
		diceAnimSpeedY = dis.readFloat();
		dicingBrokenAccelTrigger = dis.readFloat();
		dicingBrokenCounter = dis.readInt();
		dicingShakeCounter = dis.readInt();
		diceAccelX = dis.readFloat();
		diceAccelY = dis.readFloat();
		aX = dis.readFloat();
		aY = dis.readFloat();

		/* score */
		for (int i = 0; i < 4; i++)
		{
			playersScoreOrder[i] = dis.readInt();
			playersPoints[i] = dis.readInt();
			playersTime[i] = dis.readInt();
			playersMove[i] = dis.readInt();
			playersSix[i] = dis.readInt();
		}

		/* messages */
		messageTime = dis.readInt();
		messageAnimCounter = dis.readInt();
		messageAnimTempWidth = dis.readFloat();
		messageAnimWidth = dis.readFloat();

		/* AI delays */
		AIDelay = dis.readInt();
		AIFastMode = dis.readInt();
		temporaryFastMode = dis.readInt();
		automaticFastMode = dis.readInt();
		AIChoosingDelay = dis.readInt();

		/* Pointer */
		pointerBlinkMessage = dis.readInt();
		pointerBlinkButton = dis.readInt();
		pointerBlinkResults = dis.readInt();

	}

	/** Returning to the menu view: plays the menu music and sets state to Menu  */
	protected void switchToMenuView()
	{
		mainActivity.startMenuMusic();
		// Only starts the music and switches the activity state; game state here is left as it is.
		mainActivity.setState(MainActivity.ACTIVITY_STATE_MENU);
	}
	
	/** This method actually updates the whole canvas  */
	@Override
    protected void onDraw(Canvas canvas) 
    {
		super.onDraw(canvas);
		// Marks the frame start so the sleep below can subtract drawing time.
		startTime = System.currentTimeMillis();		/* Initialize Drawing Loop */		
        if(gameScreenScaled)				        /* Scale the game to the actual screen size */
        {
        	// save and restore bracket the scale so each frame starts from an unscaled canvas.
        	canvas.save();
        	// The scale is game size over layout size, so drawing code works in layout
        	// coordinates: 480 over 960 draws at half size.
        	canvas.scale((float)gameScreenWidth / (float)(getScreenWidth()), (float)gameScreenHeight / (float)(getScreenHeight()));		
        	gameDraw(canvas);							 							
    		canvas.restore();							
        }
        else										
        {
        	gameDraw(canvas);						
        }
        // Remaining frame budget: ticksPS minus the time spent drawing.
        sleepTime = ticksPS-(System.currentTimeMillis() - startTime);
		try 
		{
			// A frame over budget still sleeps 10 ms; an interrupted sleep is ignored.
			if(sleepTime > 0)
				Thread.sleep(sleepTime);		/* Loop timing, based on the value: ticksPS */
			else
				Thread.sleep(10);
		} catch (Exception e) {		}
        // invalidate schedules the next onDraw, so once drawn the view keeps redrawing frame after
        // frame.
        invalidate();							/* Force a re-draw */
    }
	
	/** Getting screen width  */
	protected int getScreenWidth()
    {
        // These base geometry hooks throw RuntimeException, so scaled drawing, dice physics, touch
        // mapping and every animation that reads board or base positions need overriding versions.
        throw new RuntimeException("Unwanted method call from base class : getScreenHeight");
    }
	
	/** Getting screen height  */
	protected int getScreenHeight()
    {
        throw new RuntimeException("Unwanted method call from base class : getScreenHeight");
    }
	
	/** Getting results width  */
	protected int getResultWidth()
    {
        throw new RuntimeException("Unwanted method call from base class : getResultWidth");
    }
	
	/** Getting results height  */
	protected int getResultHeight()
    {
        throw new RuntimeException("Unwanted method call from base class : getResultHeight");
    }
	
    /** Getting dice start position Y */
	protected int getGfxDicePosStartY()
    {
        // Start point for the dice when THROW_DICE enters GAME_REAL_PLAYER_DICING.
        throw new RuntimeException("Unwanted method call from base class : getGfxDicePosStartY");
    }
	
	/** Getting dice start position X */
	protected int getGfxDicePosStartX()
    {
        throw new RuntimeException("Unwanted method call from base class : getGfxDicePosStartX");
    }
	
	/** Getting maximum value of the dicing offset counter  */
	protected int getBoardOffsetCounterMax()
    {
        // Level that dicingOffsetCounter ramps to; dice physics run only once it is reached.
        throw new RuntimeException("Unwanted method call from base class : getBoardOffsetCounterMax");
    }
	
	/** Getting DiceBounce Offset on screen (X position) */
	protected int getDiceBounceOffsetX()
    {
        // Margin from each screen edge at which the dice bounces.
        throw new RuntimeException("Unwanted method call from base class : getDiceBounceOffsetX");
    }
	
	/** Getting DiceBounce Offset on screen (Y position) */
	protected int getDiceBounceOffsetY()
    {
        throw new RuntimeException("Unwanted method call from base class : getDiceBounceOffsetY");
    }
	
	/** Base positions X */
	protected int[] getBasePosX()
    {
        // Indexed by the base slot found through baseOrder, 0 to 15.
        throw new RuntimeException("Unwanted method call from base class : geBasePosX");
    }
	
	/** Base positions Y */
	protected int[] getBasePosY()
    {
        throw new RuntimeException("Unwanted method call from base class : getBasePosY");
    }
	
	/** Board field positions X */
	protected int[] getTablePosX()
    {
        // Indexed by the rotated table index: 0 to 39 for ring fields, 40 and up for home slots;
        // GAME_MOVE_PAWN also reads index m + 1.
        throw new RuntimeException("Unwanted method call from base class : getTablePosX");
    }
	
	/** Board field positions Y */
	protected int[] getTablePosY()
    {
        throw new RuntimeException("Unwanted method call from base class : getTablePosY");
    }
	
    /**
     * Draws three layers in this order, so the dicing backdrop lands on top of the board and
     * pieces; all three hooks are empty in this class.
     */
    private void gameDraw(Canvas c)
    {
    	paintGameBackground(c);				/* Background */
		paintGameElements(c);				/* Game elements */ 
		paintGameDicingBackground(c);		/* Dicing backdrop */
    }
    
    /** Method to override game background graphics */
    protected void paintGameBackground(Canvas c)			{	
    }
	
    /** Method to override dicing background for HD */
    protected void paintGameDicingBackgroundHD(Canvas c)	{	
    }
    
    /** Method to draw dicing background */
    protected void paintGameDicingBackground(Canvas c)		{	
    }
	
    /** Method to draw game elements */
    protected void paintGameElements(Canvas c)				{	
    }
	
	/** 
	 * Method to draw on actual canvas
	 * @param canvas
	 * @param bitmap
	 * @param posX
	 * @param posY
	 **/
    protected void drawBitmap(Canvas canvas, Bitmap bitmap, float posX, float posY)
    {
		// Alpha is reset because the paint is shared and the transformed overload may have left it
		// partly transparent.
		gameBitmapPaint.setAlpha(255);
		canvas.drawBitmap(bitmap, posX, posY, gameBitmapPaint);
    }
    
	/** 
	 * Method to draw on actual canvas
	 * @param canvas
	 * @param bitmap
	 * @param posX
	 * @param posY
	 * @param rWidth
	 * @param rHeight
	 * @param transPercent
	 * @param rAngle
	 **/
	protected void drawBitmap(Canvas canvas, Bitmap bitmap, float posX, float posY, float rWidth, float rHeight, float transPercent, float rAngle)
	{
		// Nothing is drawn at zero or negative opacity, and values above 1 are clamped to fully
		// opaque.
		if(!(transPercent <= 0))
		{
			float transparency = transPercent > 1 ? 1 : transPercent;
			
			// The shared matrix is rebuilt each call: rotate about the source centre, scale to
			// rWidth by rHeight, then move to posX, posY. Because rotation comes before the scale,
			// its pivot is in source pixels.
			gameBitmapMatrix.setRotate(rAngle, (float)bitmap.getWidth() / 2, (float)bitmap.getHeight() / 2);
			gameBitmapMatrix.postScale(rWidth / (float)bitmap.getWidth(), rHeight / (float)bitmap.getHeight());
			gameBitmapMatrix.postTranslate(posX, posY); 
			// A transparency of 0.5 gives alpha 127 after the int cast.
			gameBitmapPaint.setAlpha((int)(255.0f * transparency));
			canvas.drawBitmap(bitmap, gameBitmapMatrix, gameBitmapPaint);
		}
	}
	/** 
	 * Width of the text on screen
	 * @param textToWriteAtMeasureWith
	 * @param fontSize
	 * @return Measured Length */
	protected float getTextWidth(String textToWriteAtMeasureWith, float fontSize)
	{
		// Sets the size on the shared text paint before measuring, so the width matches drawText
		// at that size.
		gameTextPaint.setTextSize(fontSize);
		return gameTextPaint.measureText(textToWriteAtMeasureWith);
	}
	
	/** 
	 * Method to write text on game view
	 * @param canvas game canvas
	 * @param text string value passed to render
	 * @param fontSize 
	 * @param fontColour
	 * @param posX
	 * @param posY
	 * @param centWhenAligning center horizontally
	 * @param alignCenter center vertically
	 **/
	protected void drawText(Canvas canvas, String text, float fontSize, int fontColour, float posX, float posY, boolean centWhenAligning, boolean alignCenter)
	{
		
		gameTextPaint.setColor(fontColour);
		gameTextPaint.setTextSize(fontSize);
		gameTextPaint.setAntiAlias(true);
		// Horizontal centring subtracts half the measured width. The baseline is posY + 0.4 * size
		// when centred vertically, otherwise posY + size so posY acts as the top; at size 28 that
		// is +11.2 or +28.
		canvas.drawText(text, centWhenAligning ? posX - (getTextWidth(text,fontSize)/2) : posX, alignCenter ? posY+(0.4f*fontSize) : posY+fontSize, gameTextPaint);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) 
    {
       float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) 
        {
            case MotionEvent.ACTION_DOWN:
            	{
            		gamePointerPressed(x, y);
            	}
                break;
            case MotionEvent.ACTION_MOVE:
            	{
		    		gamePointerMoved(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            	{
            		gamePointerReleased(x, y);
            	}
                break;
        }
        // Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }
	
	/**
	 * Touch event made by release of the touch (ACTION_UP)
	 * @param x
	 * @param y
	 */
	protected void gamePointerReleased(float x, float y)
	{
		// This base version throws, so an ACTION_UP reaching an instance without an overriding
		// version raises RuntimeException.
		throw new RuntimeException("Unwanted method call from base class : gamePointerReleased");
	}
	
	/**
	 * Checks region on the screen 
	 * @param x
	 * @param y
	 * @return
	 */
	protected int pointerCheckRegion(float x, float y)
	{
		// The touch handlers read region 0 as the button and 1 as the message area; region 0 also
		// keeps a press or move from catching or dragging the dice.
		throw new RuntimeException("Unwanted method call from base class : pointerCheckRegion");
	}
	
	/**
	 * Checks selected Pawn on the screen
	 * @param x
	 * @param y
	 * @return
	 */
	protected int pointerCheckSelectedPawn(float x, float y)
	{
		// The result is used directly as an index into selecorBlink, so it must be -1 or 0 to 3.
		throw new RuntimeException("Unwanted method call from base class : pointerCheckSelectedPawn");
	}
	/**
	 * Touch event made by press of the touch (ACTION_DOWN)
	 * @param x
	 * @param y
	 */
	private void gamePointerPressed(float x, float y)
	{
		int pointerRegion, pawnSelect;												

		// Region and pawn are tested on raw coordinates; only the results and dice tests below
		// rescale.
		pointerRegion = pointerCheckRegion(x, y);									
		pawnSelect = pointerCheckSelectedPawn(x, y);							
		// All highlights are cleared first so only what lies under this press stays lit.
		pointerBlinkButton = 0;									
		pointerBlinkMessage = 0;								
		pointerBlinkResults = 0;								
		selecorBlink[0] = 0;									
		selecorBlink[1] = 0;									
		selecorBlink[2] = 0;									
		selecorBlink[3] = 0;									
		// pointerBlinkButton
		if(pointerRegion == 0)	pointerBlinkButton = 1;						
		else if(pointerRegion == 1) pointerBlinkMessage = 1;				
		/* selected pawn blinks */												
		if(pawnSelect != -1)
			if(gameState == GAME_CHOOSE_PAWN)
				if(humanPlayer == 1)
					selecorBlink[pawnSelect] = 1;

		if(gameState == GAME_RESULTS)											
		{
			
			// The results and dicing branches test different states, so x and y are rescaled at
			// most once per press.
			if(gameScreenScaled) 
			{
				x = ((getScreenWidth() * x) / gameScreenWidth);
				y = ((getScreenHeight() * y) / gameScreenHeight);
			}
			// The results box is centred: with a 960-wide layout and a 600-wide box, x must lie
			// between 180 and 780.
			if(x >= (getScreenWidth() - getResultWidth()) / 2 && 
					x <= (getScreenWidth() + getResultWidth()) / 2 && 
					y >= (getScreenHeight() - getResultHeight())/ 2 &&
							y <= (getScreenHeight() + getResultHeight())/ 2)
			{
				pointerBlinkResults = 1;
			}
		}
		/* catching the dice */
		if(gameState == GAME_REAL_PLAYER_DICING && pointerRegion != 0)									
		{
			if(gameScreenScaled)
			{
				x = ((getScreenWidth() * x) / gameScreenWidth);
				y = ((getScreenHeight() * y) / gameScreenHeight);
			}
			// The catch area runs from 40 pixels before to 100 past the dice's stored position on
			// each axis.
			if(x > diceAnimPosX - 40 && x < diceAnimPosX + 100 && y > diceAnimPosY - 40 && y < diceAnimPosY + 100)
			{
				// A catch starts a fresh three-sample history for collectTouchEvents.
				diceCatched = true;
				colectX = new int[3];
				colectY = new int[4];
				collectTime = new long[3];
			}
		}
	}
	
	/**
	 * Collecting touch event
	 * @param x
	 * @param y
	 */
	private void collectTouchEvents(float x, float y)
	{
		// The dice jumps to the finger, and the three-entry histories shift left so index 2 holds
		// the newest position and time.
		diceAnimPosX = x;
		diceAnimPosY = y;
		collectTime[0] = collectTime[1];
		collectTime[1] = collectTime[2];
		collectTime[2] = System.currentTimeMillis();
		colectX[0] = colectX[1];
		colectX[1] = colectX[2];
		colectX[2] = (int)x;
		colectY[0] = colectY[1];
		colectY[1] = colectY[2];
		colectY[2] = (int)y;
	}
	/**
	 * Touch event made by moving pressed finger or pointer (ACTION_MOVE)
	 * @param x
	 * @param y
	 */
	private void gamePointerMoved(float x, float y)
	{
		// Same highlighting as a press, recomputed on every move so the highlights follow the
		// finger; a move also drags a caught dice.
		int pointerRegion, pawnSelect;		
		// Select region
		pointerRegion = pointerCheckRegion(x, y);
		// Selected Pawn
		pawnSelect = pointerCheckSelectedPawn(x, y);
		
		// reset
		pointerBlinkButton = 0;
		pointerBlinkMessage = 0;
		pointerBlinkResults = 0;
		selecorBlink[0] = 0;
		selecorBlink[1] = 0;
		selecorBlink[2] = 0;
		selecorBlink[3] = 0;
		// blink button
		if(pointerRegion == 0)
			pointerBlinkButton = 1;
		else if(pointerRegion == 1)
			pointerBlinkMessage = 1;
		// blink selected pawn
		if(pawnSelect != -1)
			if(gameState == GAME_CHOOSE_PAWN)
				if(humanPlayer == 1)
					selecorBlink[pawnSelect] = 1;

		if(gameState == GAME_RESULTS) // blink results
		{
			if(gameScreenScaled)
			{
				x = ((getScreenWidth() * x) / gameScreenWidth);
				y = ((getScreenHeight() * y) / gameScreenHeight);
			}
			if(x  >= (getScreenWidth() - getResultWidth()) / 2 && 
					x <= (getScreenWidth() + getResultWidth()) / 2  && 
					y >= (getScreenHeight() - getResultHeight())/ 2 && 
					y <= (getScreenHeight() + getResultHeight())/ 2)
			{
				pointerBlinkResults = 1;
			}
		}
		// dragging the caught dice
		if(gameState == GAME_REAL_PLAYER_DICING && pointerRegion != 0)
		{
			if(gameScreenScaled)
			{
				x = ((getScreenWidth() * x) / gameScreenWidth);
				y = ((getScreenHeight() * y) / gameScreenHeight);
			}
			if(diceCatched == true) 
				collectTouchEvents(x, y);
		}
	}
	
	/**
	 * Lowest seat whose type is human (1), or 0 when there is none; NEXT_PLAYER shows the ad only
	 * at the start of that seat's turn.
	 */
	protected int getFirstPlayer()
	{
		for(int i = 0; i < gamePlayerType.length; i++)
		{
			if(gamePlayerType[i] == 1)
			{
				return i;
			}
		}
		
		return 0;
	}
	
	/**
	 * Called in every loop: advances the game state machine by one tick.
	 */
	protected void gameLogic()
	{
		// One tick: a single branch for the current gameState, then the shared per-tick updates
		// after the chain. A branch may switch gameState, but the new state's branch runs only on
		// the next call.
		int moveDirection, m;
		float aXAbs, aYAbs, diceAccelXAbs, diceAccelYAbs;

		if(gameState == GAME_START)
		{
			makeAction = 0;
			// Makes 3 to 6 passes over the seats, and the last nonzero seat visited starts. With
			// seats 0 and 1 playing, 3 passes end on seat 1 and 5 passes end on seat 0.
			int numOfLoops = Math.abs(gameViewRandom.nextInt()) % 4 + 3;		
			for(int i = 0; i < numOfLoops; i++)
				if(gamePlayerType[i%4] != 0)
					actualPlayer = i % 4;
			
			if(gamePlayerType[actualPlayer] == 1)
			{
				humanPlayer = 1;
			}
			else
			{
				humanPlayer = 0;
				if(mainActivity.optionsSkipRivalMoves)
					AIFastMode = 1;
			}		
			// Seat 0 starts without rotating; any other starter goes through rotateBoard, which
			// sets NEXT_PLAYER or ROTATE_BOARD.
			if(actualPlayer == 0)						
			{
				gameState = GAME_NEXT_PLAYER;
			}
			else
			{
				rotateBoard();
			}		
			setAIMoveDelay();						
			setMessageDelay();							
		}
		else if(gameState == GAME_NEXT_PLAYER)
		{
			// The turn opens on an explicit request, once an AI's delay has run out, or for a
			// human with automatic messages once messageTime reaches 0.
			if(makeAction == 1 || (humanPlayer == 0 && AIDelay == 0) || (mainActivity.optionsAutoMessages && humanPlayer == 1 && messageTime <= 0))
			{
				if(humanPlayer == 1 && actualPlayer == getFirstPlayer())
				{
					if(mainActivity.showInterstitial)
					{
						mainActivity.showInGameIntestitial();
					}
					else
					{
						mainActivity.showComercial();
					}
				}
				
				prepareMessageAnimation();	
				// triple throw rule: three dices while no pawn can move
				if(gameAdditionalRules[0])
				{
					// Rule 0 grants three throws when no pawn can move by dicing, meaning every
					// pawn outside the base fills the deepest home slots; with two in base, slots
					// 3 and 2 must both be filled.
					if((gameBase[actualPlayer] == 4) || 
							(gameBase[actualPlayer] == 3 && gameHome[actualPlayer][3][HOME_PAWN] != -1) || 
							(gameBase[actualPlayer] == 2 && gameHome[actualPlayer][3][HOME_PAWN] != -1 && gameHome[actualPlayer][2][HOME_PAWN] != -1) || 
							(gameBase[actualPlayer] == 1 && gameHome[actualPlayer][3][HOME_PAWN] != -1 && gameHome[actualPlayer][2][HOME_PAWN] != -1 && gameHome[actualPlayer][1][HOME_PAWN] != -1))
					{
						numberOfDices = 3;
						trippleThrow = 1;
					}
					else
					{
						numberOfDices = 1;
						trippleThrow = 0;
					}
				}
				else
				{
					// With the rule off, trippleThrow keeps its value; CANNOT_MOVE and insertion
					// are where it is reset.
					numberOfDices = 1;
				}
												
				gameState = GAME_THROW_DICE;						
				makeAction = 1;									
				setAIMoveDelay();								
				setMessageDelay();								
				playersMove[actualPlayer]++;													
			} 
		}
		else if(gameState == GAME_THROW_DICE)
		{ 
 			// A human branch runs on request or whenever a throw is already pending; an AI waits
 			// for AIDelay to reach 0. Each throw takes two passes: the first rolls, the second
 			// applies the value.
 			if(	((humanPlayer == 1) && 
					(makeAction == 1 || 
						diceThrowen == 1 ||
						(diceThrowen == 1 && 
							trippleThrow == 0)
					)
				) || 							// or if its a AI player
				((humanPlayer == 0) &&
					(AIDelay == 0)))
			{
				if(diceThrowen == 0)
				{
					if(humanPlayer == 1) 
					{
						prepareMessageAnimation();
					}
 					// The extra-throw flag is cleared for each new throw and set again only if
 					// this roll is a six.
 					forcedMove = 0;		
					diceThrowen = 1	;											
					numberOfDices--;			
					// human player throws the dice by hand
					if(humanPlayer == 1 && mainActivity.optionsAutoDice == false)
					{
						// Manual dicing resets the dice physics and places it at the start point;
						// its value is chosen later, when shaking starts the throw.
						gameState = GAME_REAL_PLAYER_DICING;					
						realDicingStarted = false;								
						showDiceMessage = 30;					
						dicingDelayTimer = 0;									
						// A random face 0 to 5 is shown before the throw.
						diceAnimIndex = Math.abs(gameViewRandom.nextInt()) % 6;	
						diceAnimTargetAngle = 0;								
						diceAnimCurrentAngle = 0;								
						diceAnimPosX = getGfxDicePosStartX();									
						diceAnimPosY = getGfxDicePosStartY();									
						dicingBrokenAccelTrigger = 0;							
						dicingBrokenCounter = 0;								
						dicingShakeCounter = 0;									
						diceAccelX = 0;											
						diceAccelY = 0;											
						aX = 0;													
						aY = 0;													
					}
					else
					{
						diceAnimTargetAngle = 0;								
						diceAnimCurrentAngle = 0;								
						// Automatic dice and the AI get the value at once; the resolve pass
						// follows on the next qualifying tick.
						dice = throwDice();										
					}
				}

				else						
				{															

					// Cancels a one-throw cheat value once it has been used.
					gameCheatDiceCounter = -1;										
					if(dice == 6)										
					{
						addPoints(actualPlayer, POINTS_SIX);						
						forcedMove = 1;												
						// After a six a pawn is inserted unless the base is empty or
						// checkInsertPawn finds the start field blocked; in those cases the six
						// moves a pawn instead.
						if(gameBase[actualPlayer] == 0 || checkInsertPawn(actualPlayer) == 0)				
						{
							if(preparePawnsList() == 1)									
							{
								if(humanPlayer == 1)
								{
									prepareSelectorList();								
									for(m = 0; m < 4; m++)								
										selectorButtonAnim[m] = 0;					
								}
								gameState = GAME_CHOOSE_PAWN;							
								setAIChoosingDelay();									
							}
							else gameState = GAME_CANNOT_MOVE;								
						}
						else											 
						{
							gameState = GAME_INSERT_PAWN;									
							// An insertion clears trippleThrow.
							trippleThrow = 0;												
						}
						playersSix[actualPlayer]++;										
					}
					else if(gameBase[actualPlayer] == 4)								
					{
						// Not a six with every pawn in base: nothing can move.
						gameState = GAME_CANNOT_MOVE;									
						setAIMoveDelay();												

					}
					else if(preparePawnsList() == 1)									
					{
						if(humanPlayer == 1)
						{
							prepareSelectorList();									
							for(m = 0; m < 4; m++)									
								selectorButtonAnim[m] = 0;						
						}
						gameState = GAME_CHOOSE_PAWN;								
						setAIChoosingDelay();									
					}
					else gameState = GAME_CANNOT_MOVE;								
					// Back to 0 so the next visit to THROW_DICE starts a new roll.
					diceThrowen = 0;										
				}
				makeAction = 0;													
				setAIMoveDelay();												
				setMessageDelay();												
			}
		}
		else if(gameState == GAME_REAL_PLAYER_DICING)
		{
			// Physics wait until the board has slid fully aside; dicingOffsetCounter climbs one
			// per tick at the end of gameLogic.
			if(dicingOffsetCounter == getBoardOffsetCounterMax())
			{

				if(aX > 0) aXAbs = aX;
				else aXAbs = -aX;

				if(aY > 0) aYAbs = aY;
				else aYAbs = -aY;

				if(diceAccelX > 0) diceAccelXAbs = diceAccelX;
				else diceAccelXAbs = -diceAccelX;

				if(diceAccelY > 0) diceAccelYAbs = diceAccelY;
				else diceAccelYAbs = -diceAccelY;

				// Once thrown, the dice rolls under shaking until it rests; before that, tilting
				// slides it and a jolt or a tap throws it.
				if(realDicingStarted)
				{
					// dicingDelayTimer counts rest ticks; since the test reads the count before
					// incrementing it, the state changes on the twelfth rest tick.
					if(diceAnimSpeedX == 0 && diceAnimSpeedY == 0)
					{
						if(dicingDelayTimer > DICE_ANIM_DELAY)
						{
							gameState = GAME_THROW_DICE;
						}
						dicingDelayTimer++;
					}

					// Shaking adds speed only before the broken threshold is reached and before
					// the dice first comes to rest.
					if(dicingBrokenAccelTrigger < DICING_BROKEN_ACCEL_TRIGGER && dicingDelayTimer == 0)
					{

						// The stronger jolt axis gets full weight and the other half. A jolt below
						// 0.3 nudges speed by its signed value; a larger one adds its size along
						// the current direction, negative if at rest. Example: aY 0.2, aX 0.05,
						// both speeds 0 give X speed -6 and Y speed -1.5.
						if(aYAbs > aXAbs) 
						{
							if(aYAbs < 0.3) diceAnimSpeedX = diceAnimSpeedX - ((aY * DICE_SPEED_FACTOR_X)); 
							else if(diceAnimSpeedX > 0) diceAnimSpeedX = diceAnimSpeedX + ((aYAbs * DICE_SPEED_FACTOR_X)); 
							else diceAnimSpeedX = diceAnimSpeedX - ((aYAbs * DICE_SPEED_FACTOR_X)); 

							if(aXAbs < 0.3) diceAnimSpeedY = diceAnimSpeedY - ((aX * DICE_SPEED_FACTOR_Y) / 2);
							else if(diceAnimSpeedY > 0) diceAnimSpeedY = diceAnimSpeedY + ((aXAbs * DICE_SPEED_FACTOR_Y) / 2); 
							else diceAnimSpeedY = diceAnimSpeedY - ((aXAbs * DICE_SPEED_FACTOR_Y) / 2); 
						}
						else
						{
							if(aYAbs < 0.3) diceAnimSpeedX = diceAnimSpeedX - ((aY * DICE_SPEED_FACTOR_X) / 2); 
							else if(diceAnimSpeedX > 0) diceAnimSpeedX = diceAnimSpeedX + ((aYAbs * DICE_SPEED_FACTOR_X) / 2); 
							else diceAnimSpeedX = diceAnimSpeedX - ((aYAbs * DICE_SPEED_FACTOR_X) / 2); 

							if(aXAbs < 0.3) diceAnimSpeedY = diceAnimSpeedY - ((aX * DICE_SPEED_FACTOR_Y));
							else if(diceAnimSpeedY > 0) diceAnimSpeedY = diceAnimSpeedY + ((aXAbs * DICE_SPEED_FACTOR_Y)); 
							else diceAnimSpeedY = diceAnimSpeedY - ((aXAbs * DICE_SPEED_FACTOR_Y)); 
						}

						// The drawn angle eases toward the bounce-driven target by
						// DICE_ANGLE_SPEED per tick without overshooting it.
						if(diceAnimCurrentAngle < diceAnimTargetAngle)
						{
							diceAnimCurrentAngle += DICE_ANGLE_SPEED;
							if(diceAnimCurrentAngle > diceAnimTargetAngle)
								diceAnimCurrentAngle = diceAnimTargetAngle;
						}
						else if(diceAnimCurrentAngle > diceAnimTargetAngle)
						{
							diceAnimCurrentAngle -= DICE_ANGLE_SPEED;
							if(diceAnimCurrentAngle < diceAnimTargetAngle)
								diceAnimCurrentAngle = diceAnimTargetAngle;
						}
					}

					// Fast dice cycle frames 6 to 26, forward while Y speed is positive and
					// backward otherwise, wrapping at either end; a slowed dice drops to frame
					// dice - 1, the rolled face.
					if(diceAnimSpeedX > DICE_ANIM_TRIGGER_SPEED || diceAnimSpeedX < -DICE_ANIM_TRIGGER_SPEED || 
							diceAnimSpeedY > DICE_ANIM_TRIGGER_SPEED || diceAnimSpeedY < -DICE_ANIM_TRIGGER_SPEED)
					{
						if(diceAnimSpeedY > 0)
						{
							diceAnimIndex++;
						}
						else
						{
							diceAnimIndex--;
						}

						if(diceAnimIndex > 26)
						{
							diceAnimIndex = 6;
						}
						else if(diceAnimIndex < 6)
						{
							diceAnimIndex = 26;
						}
					}					
					else if(diceAnimIndex > 5)		
						diceAnimIndex = dice-1;		
					// Adds the largest tenth below the stronger jolt, capped at 0.9: a jolt of
					// 0.45 adds 0.4 and one under 0.1 adds nothing, so about 89 strong ticks reach
					// the trigger of 80.
					for(m = 9; m > 0; m--)
					{
						if(aXAbs > (0.1 * m) || aYAbs > (0.1 * m))
						{
							dicingBrokenAccelTrigger += (0.1 * m);
							break;
						}
					}

					// The broken sound fires once, because dicingBrokenCounter becomes nonzero
					// here.
					if(dicingBrokenCounter == 0 &&
							dicingBrokenAccelTrigger > DICING_BROKEN_ACCEL_TRIGGER && dicingDelayTimer == 0)
					{
						mainActivity.startBrokenSound();
						dicingBrokenCounter = DICING_BROKEN_TIME;
					}
				}

				else if(aXAbs > DICING_START_SHAKE_FACTOR || aYAbs > DICING_START_SHAKE_FACTOR || makeAction == 1)
				{
					// The value is fixed as the throw starts; the rolling that follows only
					// animates toward it.
					mainActivity.startThrowSound();
					realDicingStarted = true;
					showDiceMessage = 0;
					dice = throwDice();

				}

				else
				{
					// Before the throw, the steady tilt sets the slide speed: diceAccelY 0.5 gives
					// X speed -11 before friction. The first tilt starts the message countdown.
					if(diceAccelYAbs > 0.1)
					{
						if(showDiceMessage == 30) showDiceMessage = 29;
						diceAnimSpeedX = -diceAccelY * DICE_SLIDE_FACTOR_X;
					}

					if(diceAccelXAbs > 0.1)
					{
						if(showDiceMessage == 30) showDiceMessage = 29;
						diceAnimSpeedY = -diceAccelX * DICE_SLIDE_FACTOR_Y;
					}
					if(showDiceMessage < 30) showDiceMessage--;
				}


				// Friction runs after the shake input each tick, so shaking that adds less than 3
				// per tick cannot keep the dice moving.
				if(diceAnimSpeedX > 0)
				{
					diceAnimSpeedX -= DICE_ACCEL_SLOWDOWN_X;

					if(diceAnimSpeedX < 0) diceAnimSpeedX = 0;
				}
				else if(diceAnimSpeedX < 0)
				{
					diceAnimSpeedX += DICE_ACCEL_SLOWDOWN_X;

					if(diceAnimSpeedX > 0) diceAnimSpeedX = 0;
				}

				if(diceAnimSpeedY > 0)
				{
					diceAnimSpeedY -= DICE_ACCEL_SLOWDOWN_Y;

					if(diceAnimSpeedY < 0) diceAnimSpeedY = 0;
				}
				else if(diceAnimSpeedY < 0)
				{
					diceAnimSpeedY += DICE_ACCEL_SLOWDOWN_Y;

					if(diceAnimSpeedY > 0) diceAnimSpeedY = 0;
				}

				if(diceAnimSpeedX > DICE_MAX_SPEED_X)
					diceAnimSpeedX = DICE_MAX_SPEED_X;
				else if(diceAnimSpeedX < -DICE_MAX_SPEED_X)
					diceAnimSpeedX = -DICE_MAX_SPEED_X;

				if(diceAnimSpeedY > DICE_MAX_SPEED_Y)
					diceAnimSpeedY = DICE_MAX_SPEED_Y;
				else if(diceAnimSpeedY < -DICE_MAX_SPEED_Y)
					diceAnimSpeedY = -DICE_MAX_SPEED_Y;

				diceAnimPosX += diceAnimSpeedX;

				// The left wall clamps the dice to the margin, reverses X speed at half size and
				// shifts the target angle by 0 to 59 degrees, with the sign from the Y speed; -150
				// at the wall vibrates and leaves +75.
				if(diceAnimPosX < getDiceBounceOffsetX())
				{
					if(diceAnimSpeedX < -DICE_SPEED_VIBRATION_TRIGGER_X) mainActivity.vibrate();

					diceAnimPosX = getDiceBounceOffsetX();
					diceAnimSpeedX = -diceAnimSpeedX / 2;

					if(diceAnimSpeedY > 0)
						diceAnimTargetAngle += Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
					else if(diceAnimSpeedY < 0)
						diceAnimTargetAngle -= Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
				}
				else if(diceAnimPosX > getScreenWidth() - getDiceBounceOffsetX())
				{
					// The right wall mirrors this at screen width minus the margin.
					if(diceAnimSpeedX > DICE_SPEED_VIBRATION_TRIGGER_X) mainActivity.vibrate();

					diceAnimPosX = getScreenWidth() - getDiceBounceOffsetX();
					diceAnimSpeedX = -diceAnimSpeedX / 2;

					if(diceAnimSpeedY > 0)
						diceAnimTargetAngle -= Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
					else if(diceAnimSpeedY < 0)
						diceAnimTargetAngle += Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
				}

				diceAnimPosY += diceAnimSpeedY;

				// Top and bottom walls do the same on Y, with the angle sign taken from the X
				// speed.
				if(diceAnimPosY < getDiceBounceOffsetY())
				{
					if(diceAnimSpeedY < -DICE_SPEED_VIBRATION_TRIGGER_Y) mainActivity.vibrate();

					diceAnimPosY = getDiceBounceOffsetY();
					diceAnimSpeedY = -diceAnimSpeedY / 2;

					if(diceAnimSpeedX > 0)
						diceAnimTargetAngle -= Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
					else if(diceAnimSpeedX < 0)
						diceAnimTargetAngle += Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
				}
				else if( diceAnimPosY > getScreenHeight() - getDiceBounceOffsetY())
				{
					if(diceAnimSpeedY > DICE_SPEED_VIBRATION_TRIGGER_Y) mainActivity.vibrate();

					diceAnimPosY = getScreenHeight() - getDiceBounceOffsetY();
					diceAnimSpeedY = -diceAnimSpeedY / 2;

					if(diceAnimSpeedX > 0)
						diceAnimTargetAngle += Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
					else if(diceAnimSpeedX < 0)
						diceAnimTargetAngle -= Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
				}
			}
		}
		else if(gameState == GAME_INSERT_PAWN)
		{
			// Insertion waits until the board has slid back from dicing.
			if(dicingOffsetCounter == 0)
			{
				makeAction = 0;
				pawnAnimPhase = 0;
				gameState = GAME_INSERTING_PAWN;
			}
		}
		else if(gameState == GAME_INSERTING_PAWN)
		{
			if(pawnAnimPhase == 0)
			{
				// Phase 0 takes the pawn out of the base, then finds its drawn slot: the seat's
				// block starts at (player*4 + 16 - rotation*4) % 16, 4 for seat 2 at rotation 1,
				// and the slot is the entry in that block equal to the new base count.
				gameBase[actualPlayer]--;

				m = (actualPlayer * 4 + 16 - boardRotation * 4) % 16;
				for(int i = 0; i < 4; i++)
					if(baseOrder[m+i] == gameBase[actualPlayer])
					{
						m += i;
						break;
					}

				pawnAnimPosX = getBasePosX()[m] + boardPosCorrX;
				pawnAnimPosY = getBasePosY()[m] + boardPosCorrY;

				// Start field in rotated table terms; each tick's step is a quarter of the
				// distance to it.
				int pawnEnterPos = (actualPlayer * 10 + 40 - boardRotation * 10) % 40;
				pawnAnimFactorX = (getTablePosX()[pawnEnterPos] - getBasePosX()[m]) / 4;
				pawnAnimFactorY = (getTablePosY()[pawnEnterPos] - getBasePosY()[m]) / 4;
				pawnAnimPhase = 1;
			}

			// The setup and the first increment share a tick, so an unskipped insertion lands on
			// the third tick, at phase 3; a request or AI fast mode lands it at once.
			if(pawnAnimPhase == 3 || makeAction == 1 || (AIFastMode == 1 && humanPlayer == 0))
			{
				makeAction = 0;
				mainActivity.startInsertSound();
				// Whatever sits in BOARD_PAWN on the start field, which checkInsertPawn has kept
				// from being the mover's own, is knocked into FALL1; no points change here.
				if(gameBoard[actualPlayer * 10][BOARD_PAWN] != -1)
				{
					gameBoard[actualPlayer * 10][BOARD_FALL1] = gameBoard[actualPlayer * 10][BOARD_PAWN];
				}
				gameBoard[actualPlayer * 10][BOARD_PAWN] = actualPlayer;
				gameState = GAME_INSERT_PAWN_NEXT;
			} 
			else
			{
				pawnAnimPhase++;
			}
		}
		else if(gameState == GAME_INSERT_PAWN_NEXT)
		{
			// checkFallingAnim handles one knocked pawn per call, so this state runs again after
			// each restore until none remain, and only then does a six grant another throw.
			if(checkFallingAnim() == 1)
			{
				restorePawnState = GAME_INSERT_PAWN_NEXT;
				pawnAnimPhase = 0;
				gameState = GAME_RESTORE_PAWN;
			}
			else if(forcedMove == 1)
			{
				gameState = GAME_THROW_DICE;
			}
			else
			{
				gameState = GAME_END_OF_TURN;
			}
			setAIMoveDelay();
			setMessageDelay();
		}
		else if(gameState == GAME_CHOOSE_PAWN)
		{
			// Only the AI is driven here. Slow mode: AILogic runs when the delay is 4, three ticks
			// count it to 0 and the fifth tick starts the move. Fast mode: AILogic at 0 drops it
			// to -1 and the move starts on the next tick.
			if( humanPlayer == 0 && AIDelay == 0 )
			{
				if( (AIFastMode == 1 && AIChoosingDelay == 0) || (AIFastMode == 0 && AIChoosingDelay == AI_SLOW_CHOOSING_DELAY)) 
				{
					AILogic();
					AIChoosingDelay--;
				}
				else
				{
					if(AIChoosingDelay <= 0) 
					{
						// preparePawnMove copies dice into numberOfMoves and resets selectedPawn.
						preparePawnMove(selectedPawn);		
						gameState = GAME_MOVE_PAWN;			
						setAIMoveDelay();					

					}
					else AIChoosingDelay--;
				}
			}
		}
		else if(gameState == GAME_MOVE_PAWN)
		{      														
			if(pawnAnimPhase == 0) 							
			{															
				// Phase 0 lifts the pawn: a stack under rule 4 leaves one pawn behind, otherwise
				// the field is emptied, and BOARD_MOVE or HOME_MOVE marks the walking pawn.
				if(movingPawn <= 39)			
				{
					if(gameAdditionalRules[4] && (gameBoard[movingPawn][BOARD_DOUBLE_PAWN] != -1))
					{
						gameBoard[movingPawn][BOARD_DOUBLE_PAWN] = -1;
						gameBoard[movingPawn][BOARD_PAWN] = actualPlayer;
						gameBoard[movingPawn][BOARD_MOVE] = actualPlayer;
					}
					else
					{
						gameBoard[movingPawn][BOARD_PAWN] = -1;
						gameBoard[movingPawn][BOARD_MOVE] = actualPlayer;
					}
				}
				else									
				{
					gameHome[actualPlayer][movingPawn%10][HOME_PAWN] = -1;		
					gameHome[actualPlayer][movingPawn%10][HOME_MOVE] = actualPlayer;
				}
				// Rotated table index; home codes get 40 added back, so seat 1 slot 2 at rotation
				// 0 maps 52 to 52.
				m = (movingPawn + 40 - boardRotation * 10) % 40;
				if(movingPawn > 39)
					m += 40;

				pawnAnimPosX = getTablePosX()[m] + boardPosCorrX;									
				pawnAnimPosY = getTablePosY()[m] + boardPosCorrY;									

				pawnAnimPhase = 2;											 						
			}
			else if(pawnAnimPhase == 3 || makeAction == 1 || (AIFastMode == 1 && humanPlayer == 0))
			{
				// At phase 3, or when skipped, the rest of the walk is applied at once; after a
				// full walk numberOfMoves is 0 and this only places the pawn, handling kicks and
				// stacks.
				makeAction = 0;
				movePawnToTargetPos(movingPawn, numberOfMoves);
				gameState = GAME_MOVE_PAWN_NEXT;
			}
			else
			{
				if(pawnAnimPhase == 1)
				{
					// Each step takes two ticks: phase 2 draws the half-step, then phase 1
					// advances one field, adds home points on crossing in, and plays the step
					// sound.
					movePawn(movingPawn);
					numberOfMoves--;

					m = (movingPawn + 40 - boardRotation * 10) % 40;
					if(movingPawn > 39)
						m += 40;
					pawnAnimPosX = getTablePosX()[m] + boardPosCorrX;
					pawnAnimPosY = getTablePosY()[m] + boardPosCorrY;

					if(numberOfMoves == 0)
					{
						pawnAnimPhase = 3;
					}
					else
					{
						if(movingPawn <= 39)
						{
							// A passing pawn over an occupied field is raised by GFX_JUMP_Y.
							if(gameBoard[movingPawn%40][BOARD_PAWN] != -1)
								pawnAnimPosY += GFX_JUMP_Y;
						} 
						else
						{
							if(gameHome[actualPlayer][movingPawn%10][HOME_PAWN] != -1)
								pawnAnimPosY += GFX_JUMP_Y;
						} 
						pawnAnimPhase = 2;
					}

					mainActivity.startMoveSound();
				}
				else if(pawnAnimPhase == 2)
				{
					m = (movingPawn + 40 - boardRotation * 10) % 40;
					if(movingPawn > 39)
						m += 40;

					pawnAnimPosX = getTablePosX()[m] + boardPosCorrX;
					pawnAnimPosY = getTablePosY()[m] + boardPosCorrY;

					// The last ring field before each seat's home uses the home-entry direction
					// instead of tableMove.
					if((movingPawn == 39 && actualPlayer == 0) || 
							(movingPawn == 9 && actualPlayer == 1) ||
							(movingPawn == 19 && actualPlayer == 2) ||
							(movingPawn == 29 && actualPlayer == 3))
					{
						int homeIndex = (actualPlayer + 4 - boardRotation) % 4;

						moveDirection = tableHomeMove[homeIndex];
					}
					else
					{
						moveDirection = tableMove[m];
					}

					// half-step position between the current and the next field
					if(moveDirection == 0)
					{
						// Directions 0 and 1 move half way along X toward field m + 1, directions
						// 2 and 3 half way along Y; each then adds its own small lift.
						pawnAnimPosX = pawnAnimPosX + ((getTablePosX()[m + 1] - getTablePosX()[m]) / 2);

						pawnAnimPosX = pawnAnimPosX + GFX_PAWN_ANIM0_X;
						pawnAnimPosY = pawnAnimPosY + GFX_PAWN_ANIM0_Y;
					}
					else if(moveDirection == 1)
					{
						pawnAnimPosX = pawnAnimPosX + ((getTablePosX()[m + 1] - getTablePosX()[m]) / 2);

						pawnAnimPosX = pawnAnimPosX + GFX_PAWN_ANIM1_X;
						pawnAnimPosY = pawnAnimPosY + GFX_PAWN_ANIM1_Y;
					}
					else if(moveDirection == 2)
					{
						pawnAnimPosY = pawnAnimPosY - ((getTablePosY()[m] - getTablePosY()[m + 1]) / 2);

						pawnAnimPosX = pawnAnimPosX + GFX_PAWN_ANIM2_X;
						pawnAnimPosY = pawnAnimPosY + GFX_PAWN_ANIM2_Y;
					}
					else if(moveDirection == 3)
					{
						pawnAnimPosY = pawnAnimPosY - ((getTablePosY()[m] - getTablePosY()[m + 1]) / 2);

						pawnAnimPosX = pawnAnimPosX + GFX_PAWN_ANIM3_X;
						pawnAnimPosY = pawnAnimPosY + GFX_PAWN_ANIM3_Y;
					}

					pawnAnimPhase = 1;
				}
			}		
			// The AI delay is reset every tick of the walk, so it starts fresh when the walk ends.
			setAIMoveDelay();					
		}
		else if(gameState == GAME_MOVE_PAWN_NEXT)
		{
			// Knocked pawns are restored first, then the win is checked, then a missed kick is
			// penalised, then a six grants its extra throw; a seat that has just finished gets no
			// extra throw.
			if(checkFallingAnim() == 1)
			{
				restorePawnState = GAME_MOVE_PAWN_NEXT;
				pawnAnimPhase = 0;
				gameState = GAME_RESTORE_PAWN;
			}
			else if(checkWinner() == 1)
			{
				gameState = GAME_WINNER;
				mainActivity.startOverSound();
			}
			else
			{
				if(gameAdditionalRules[2] && forcedKick == 1)
					gameState = GAME_PENALTY;
				else if(forcedMove == 1 && playersStillPlaying[actualPlayer] == 1)
					gameState = GAME_THROW_DICE;
				else
					gameState = GAME_END_OF_TURN;
			}
			setMessageDelay();
		}
		else if(gameState == GAME_END_OF_TURN)
		{
			// nextPlayer picks the seat, then rotateBoard leaves the machine in NEXT_PLAYER or
			// ROTATE_BOARD.
			makeAction = 0;								
			nextPlayer();									
			rotateBoard();									
			setAIMoveDelay();								
		}
		else if(gameState == GAME_PENALTY)
		{
			if(makeAction == 1	|| (humanPlayer == 0 && AIDelay == 0) || (mainActivity.optionsAutoMessages && humanPlayer == 1 && messageTime <= 0))
			{
				if(humanPlayer == 1) prepareMessageAnimation();				
				makeAction = 0;												
				pawnAnimPhase = 0;											
				gameState = GAME_PENALTY_MOVE;									
				setMessageDelay();												
			}
		}
		else if(gameState == GAME_PENALTY_MOVE)
		{
			if(pawnAnimPhase == 0)
			{
				// The pawn that could have kicked is taken off its field; from a stack, one pawn
				// stays.
				if(gameBoard[forcedPawn][BOARD_DOUBLE_PAWN] != -1)
				{
					gameBoard[forcedPawn][BOARD_PAWN] = gameBoard[forcedPawn][BOARD_DOUBLE_PAWN];
					gameBoard[forcedPawn][BOARD_DOUBLE_PAWN] = -1;
				}
				else
				{
					gameBoard[forcedPawn][BOARD_PAWN] = -1;
				}

				m = (forcedPawn + 40 - boardRotation * 10) % 40;

				pawnAnimPosX = getTablePosX()[m] + boardPosCorrX;
				pawnAnimPosY = getTablePosY()[m] + boardPosCorrY;

				// The base slot is found as in insertion, using the count before the pawn returns;
				// each step is a fifth of the distance.
				m = (actualPlayer * 4 + 16 - boardRotation * 4) % 16;
				for(int i = 0; i < 4; i++)
					if(baseOrder[m+i] == gameBase[actualPlayer])
					{
						m += i;
						break;
					}

				pawnAnimFactorX = (getBasePosX()[m] - getTablePosX()[(forcedPawn + 40 - boardRotation * 10) % 40]) / 5;
				pawnAnimFactorY = (getBasePosY()[m] - getTablePosY()[(forcedPawn + 40 - boardRotation * 10) % 40]) / 5;
				pawnAnimPhase = 1;
			}

			// The setup and first increment share a tick, so an unskipped penalty ends on the
			// fifth tick; the base count rises only when the animation ends or is skipped.
			if(pawnAnimPhase == 5 || makeAction == 1 || (AIFastMode == 1 && humanPlayer == 0))
			{
				makeAction = 0;
				forcedKick = 0;
				gameBase[actualPlayer]++;
				if(forcedMove == 1)	gameState = GAME_THROW_DICE;
				else gameState = GAME_END_OF_TURN;
				setAIMoveDelay();
				setMessageDelay();
			}
			else
			{
				pawnAnimPhase++;
			}
		}
		else if(gameState == GAME_CANNOT_MOVE)
		{
			if(makeAction == 1 || (humanPlayer == 0 && AIDelay == 0) || (mainActivity.optionsAutoMessages && humanPlayer == 1 && messageTime <= 0))
			{
				if(humanPlayer == 1) prepareMessageAnimation();			
				// Under triple throw, failed throws loop back through THROW_DICE until
				// numberOfDices reaches 0.
				if(numberOfDices <= 0)									
				{
					trippleThrow = 0;									
					gameState = GAME_END_OF_TURN;						
				}
				else gameState = GAME_THROW_DICE;						
				makeAction = 0;											
				setAIMoveDelay();										
				setMessageDelay();										
			}
		}
		else if(gameState == GAME_WINNER)
		{
			// The winner message waits for an explicit request; no timer advances it.
			if(makeAction == 1)												
			{
				makeAction = 0;												
				if(humanPlayer == 1) prepareMessageAnimation();				
				actualScorePlayer = 0;										
				gameState = GAME_RESULTS;									
			}
		}
		else if(gameState == GAME_RESULTS)
		{
			if(makeAction == 1)
			{
				makeAction = 0;
				// Each request moves to the next rank, skipping empty seats; reaching 4 ends the
				// game, and the break keeps the loop condition from reading playersScoreOrder[4].
				do
				{
					actualScorePlayer++;
					if(actualScorePlayer >= 4)
					{
						endGame();
						break;
					}
				}
				while(gamePlayerType[playersScoreOrder[actualScorePlayer]] == 0);
			}
		}
		else if(gameState == GAME_ROTATE_BOARD)
		{
			if(boardRotationCounter == 2)
			{
				boardRotationCounter = 0;
				gameState = GAME_NEXT_PLAYER;
				setAIMoveDelay();
				setMessageDelay();
			}
			else
			{
				boardRotationCounter++;
			}
		}
		else if(gameState == GAME_RESTORE_PAWN)
		{
			// Phases 0 to 16 take seventeen ticks. At 9 the pawn moves from FALL2 to FALL3; at 11
			// it leaves the board and its fall pose and path to the base are set. A skip clears
			// whichever FALL slot still holds it, then the base count rises and restorePawnState
			// resumes.
			if(pawnAnimPhase == 16 || makeAction == 1 || (AIFastMode == 1 && humanPlayer == 0))
			{
				makeAction = 0;
				if(pawnAnimPhase != 16)
				{
					for(int i = 0; i < 40; i++)
					{
						if(gameBoard[i][BOARD_FALL2] != -1)
						{
							pawnAnimPlayer = gameBoard[i][BOARD_FALL2];
							gameBoard[i][BOARD_FALL2] = -1;
							break;
						}
						if(gameBoard[i][BOARD_FALL3] != -1)
						{
							pawnAnimPlayer = gameBoard[i][BOARD_FALL3];
							gameBoard[i][BOARD_FALL3] = -1;
							break;
						}
					}
				}
				gameBase[pawnAnimPlayer]++;
				gameState = restorePawnState;
				setAIMoveDelay();
			}
			else
			{
				if(pawnAnimPhase == 9)
				{
					for(int i = 0; i < 40; i++)
					{
						if(gameBoard[i][BOARD_FALL2] != -1)
						{
							pawnAnimPlayer = gameBoard[i][BOARD_FALL2];
							gameBoard[i][BOARD_FALL3] = gameBoard[i][BOARD_FALL2];
							gameBoard[i][BOARD_FALL2] = -1;
							break;
						}
					}
				}
				else if(pawnAnimPhase == 11)
				{
					// fieldIndex stays 0 if no FALL3 entry is found.
					int fieldIndex = 0;
					for(int i = 0; i < 40; i++)
					{
						if(gameBoard[i][BOARD_FALL3] != -1)
						{
							gameBoard[i][BOARD_FALL3] = -1;
							fieldIndex = (i + 40 - boardRotation * 10) % 40;
							pawnAnimType = tableFall[fieldIndex];
							break;
						}
					}

					if(pawnAnimType == 0)
					{
						pawnAnimOffsetX = GFX_FALL_OFFSET_X0 + GFX_FALL_STANDING_OFFSET_X;
						pawnAnimOffsetY = GFX_FALL_OFFSET_Y0 + GFX_FALL_STANDING_OFFSET_Y;
					}
					else if(pawnAnimType == 1)
					{
						pawnAnimOffsetX = GFX_FALL_OFFSET_X1 + GFX_FALL_STANDING_OFFSET_X;
						pawnAnimOffsetY = GFX_FALL_OFFSET_Y1 + GFX_FALL_STANDING_OFFSET_Y;
					}
					else if(pawnAnimType == 2)
					{
						pawnAnimOffsetX = GFX_FALL_OFFSET_X2 + GFX_FALL_STANDING_OFFSET_X;
						pawnAnimOffsetY = GFX_FALL_OFFSET_Y2 + GFX_FALL_STANDING_OFFSET_Y;
					}
					else if(pawnAnimType == 3)
					{
						pawnAnimOffsetX = GFX_FALL_OFFSET_X3 + GFX_FALL_STANDING_OFFSET_X;
						pawnAnimOffsetY = GFX_FALL_OFFSET_Y3 + GFX_FALL_STANDING_OFFSET_Y;
					}

					pawnAnimPosX = getTablePosX()[fieldIndex] + boardPosCorrX;
					pawnAnimPosY = getTablePosY()[fieldIndex] + boardPosCorrY;

					// Target slot in the owner's base block, chosen as in insertion but for
					// pawnAnimPlayer; each step covers a fifth of the gap between that slot and
					// the fallen pawn's offset position.
					m = (pawnAnimPlayer * 4 + 16 - boardRotation * 4) % 16;
					for(int i = 0; i < 4; i++)
						if(baseOrder[m+i] == gameBase[pawnAnimPlayer])
						{
							m += i;
							break;
						}

					pawnAnimFactorX = (getBasePosX()[m] + GFX_PAWN_OFFSET_X - (getTablePosX()[fieldIndex] + pawnAnimOffsetX)) / 5;
					pawnAnimFactorY = (getBasePosY()[m] + GFX_PAWN_OFFSET_Y - (getTablePosY()[fieldIndex] + pawnAnimOffsetY)) / 5;
				}
			}
			// Runs after every branch here, including the finishing one.
			pawnAnimPhase++;
		}

		checkAIMoveDelay();

		// The board offset ramps toward its maximum during manual dicing and back toward 0
		// otherwise.
		if(gameState == GAME_REAL_PLAYER_DICING)
		{
			if(dicingOffsetCounter < getBoardOffsetCounterMax())
			{
				dicingOffsetCounter++;
			}
			else 
			{
				dicingOffsetCounter = getBoardOffsetCounterMax();
			}
		}
		else
		{
			if(dicingOffsetCounter > 0)
			{
				dicingOffsetCounter--;
			}
			else 
			{
				dicingOffsetCounter = 0;
			}
		}
		if(mainActivity.optionsAutoMessages && messageTime > 0) messageTime--;
		// Select pulse counter cycles 0 to 9.
		boardPawnSelectExtraSizeCounter++;									
		if(boardPawnSelectExtraSizeCounter >= 10)							
			boardPawnSelectExtraSizeCounter = 0;

		// Count the playing time of the actual player
		if(	(gameState != GAME_START) &&
			(gameState != GAME_NEXT_PLAYER) &&
			(gameState != GAME_END_OF_TURN) &&
			(gameState != GAME_WINNER) &&
			(gameState != GAME_RESULTS) &&
			(gameState != GAME_ROTATE_BOARD))
		{
			// Turn time is charged to actualPlayer in every state except start, turn changes,
			// rotation and the end screens; convertTimeToStringTime treats 10 counts as one
			// second.
			playersTime[actualPlayer]++;					
		}
	}
	
	/* 
	 * Set Previous and new Message animation 
	 */
	protected void prepareMessageAnimation()
	{
		// The previous message's width becomes the starting width for the new one, and the
		// animation counter restarts.
		messageAnimWidth = messageAnimTempWidth;			
		messageAnimCounter = 0;								
	}
	
	protected void setMessageDelay()
	{
		messageTime = 10;
	}
		
	protected void rotateBoard()
	{
		int m;												
		// Rotation happens only while a human is still racing and the option is on; the board then
		// turns to face actualPlayer.
		for (m = 0; m < 4; m++)								
		{
			if(playersStillPlaying[m] == 1)
			{
				if(gamePlayerType[m] == 1)			
				{
					break;										
				}
			}
		}
		if(mainActivity.optionsBoardRotation == true && m < 4)
		{
			boardRotationCounter = 1;							
			boardRotation = actualPlayer;						
			gameState = GAME_ROTATE_BOARD;														
		}
		else													
		{
			boardRotation = 0;									
			gameState = GAME_NEXT_PLAYER;									
			setAIMoveDelay();									
		}
	}
	
	protected void setAIMoveDelay()
	{
		int m;													
		// When no human is still racing, every AI move runs without delay.
		for (m = 0; m < 4; m++) 									
		{
			if (playersStillPlaying[m] == 1)						
			{
				if (gamePlayerType[m] == 1)			
				{
					break;										
				}
			}
		}
		
		if (AIFastMode == 1 || m >= 4)								
		{
			AIDelay = 0;										
		}
		else													
		{
			// abs(random) % 3 + 8 gives 8, 9 or 10 ticks.
			AIDelay = (Math.abs(gameViewRandom.nextInt()) % (AI_SLOW_DELAY_VARIATION)) + AI_SLOW_DELAY;							
		}
	}
	
	protected void addPoints(int iPlayerNumber, int iPointNumber)
	{
		// Totals are floored at 0 and the ranking is re-sorted on every change.
		playersPoints[iPlayerNumber] += iPointNumber;					
		
		if (playersPoints[iPlayerNumber] < 0)							
			playersPoints[iPlayerNumber] = 0;							
		checkScoreOrder();												
	}
	
	protected int throwDice()
	{
		int m;																
		// The cheat value applies only to humans and only while the counter is not -1.
		if (gameCheatDiceOn && humanPlayer == 1 && gameCheatDiceCounter != -1)
		{
			m = gameCheatDiceCounter + 1;
		}
		else if(gameBase[actualPlayer] == 4)				
		{
			// With all pawns in base, 7 in 10 throws are uniform 1 to 6 and 3 in 10 are forced
			// sixes, so a six comes up about 42 percent of the time.
			int chance = Math.abs(gameViewRandom.nextInt()) % 10;

			if(chance <= 6)									
				m = Math.abs(gameViewRandom.nextInt()) % 6 + 1;					

			else											
				m = 6;										
		}
		else
		{
			// Otherwise the index jumps 1 to 6 entries through the table and wraps once: with 100
			// entries, 97 + 5 = 102 becomes 2. The table entry is returned as the roll.
			randomIndex += (Math.abs(gameViewRandom.nextInt()) % 6) + 1;
			if(randomIndex > (random.length - 1))
				randomIndex -= random.length;
			m = random[randomIndex];
		}
		return m;										
	}
	
	protected int checkInsertPawn(int iPlayerNumber)
	{
		int m;

		// 0 means the start field is blocked for insertion, by an own pawn or, under rule 4, by
		// any stack.
		if ((gameBoard[iPlayerNumber * 10][BOARD_PAWN] == iPlayerNumber) ||
				(gameAdditionalRules[4] == true && gameBoard[iPlayerNumber * 10][BOARD_DOUBLE_PAWN] != -1))
		{
			m = 0;
		}
		else
		{
			m = 1;
		}
		return m;
	}
	
	protected void setAIChoosingDelay()
	{
		int m;
		for(m = 0; m < 4; m++)
			if(playersStillPlaying[m] == 1)
				if(gamePlayerType[m] == 1) break;

		if(AIFastMode == 1 || m >= 4) AIChoosingDelay = AI_FAST_CHOOSING_DELAY;
		else AIChoosingDelay = AI_SLOW_CHOOSING_DELAY;
	}
	
	protected void checkAIMoveDelay()
	{
		if(AIDelay > 0)											
			AIDelay--;											
	}
		
	protected void AILogic()
	{
		int i, j, maxPriorityIndex, maxPriority;		
		int[] AIPawnsPriority = new int[4];					

		for(i = 0; i < 4; i++)								
			AIPawnsPriority[i] = 0;							

		// Each candidate starts at -1 if empty, else 0. Ring moves that stay on the ring score +1
		// for a free landing with no rival between, or +10 for landing on a pawn; a rival within 7
		// fields behind adds +1; entering the home adds +2; sitting on another seat's start while
		// that seat has pawns in base adds +1.
		for(i = 0; i < 4; i++)								
		{
			AIPawnsPriority[i] = -1;					

			if(playerPawnsOnBoard[i] == -1)	continue;		
			else AIPawnsPriority[i] = 0;					

			if(playerPawnsOnBoard[i] <= 39)					
			{
				int pawnLastPos = playerPawnsOnBoard[i] + dice;					
				if(playerPawnsOnBoard[i] >= actualPlayer * 10 || 
						pawnLastPos < actualPlayer * 10)										
				{
					if(actualPlayer != 0 || pawnLastPos <= 39)										
					{
						if(gameBoard[pawnLastPos % 40][BOARD_PAWN] == -1)									
						{
							boolean bMove = true;									

							for(j = 1; j < dice; j++)										
								if(gameBoard[(playerPawnsOnBoard[i] + j) % 40][BOARD_PAWN] != -1 &&
								gameBoard[(playerPawnsOnBoard[i] + j) % 40][BOARD_PAWN] != actualPlayer)
								{
									bMove = false;												
									break;														
								}

							if(bMove == true) AIPawnsPriority[i]++;										
						}

						else																
						{
							// abs(random) % 8 equals 5 one time in eight, so the landing bonus is
							// withheld then.
							if(Math.abs(gameViewRandom.nextInt()) % 8 != 5) AIPawnsPriority[i] += 10;						
						}
					}
				}
				// Scans the seven fields behind the pawn, wrapping past 0; the first rival that
				// qualifies adds one point and stops the scan.
				int pawnFirstPos = playerPawnsOnBoard[i] - 7 + 40;				
				pawnFirstPos = pawnFirstPos % 40;

				for(j = 0; j < 7; j++)											
				{
					int m = (pawnFirstPos + j) % 40;

					if(gameBoard[m][BOARD_PAWN] != -1)
					{
						if(gameBoard[m][BOARD_PAWN] != actualPlayer)
							if(m >= gameBoard[m][BOARD_PAWN] * 10 || playerPawnsOnBoard[i] <= gameBoard[m][BOARD_PAWN] * 10)
								if(gameBoard[m][BOARD_PAWN] != 0 || playerPawnsOnBoard[i] <= 0 || m < 34)
								{
									AIPawnsPriority[i]++;										
									break;														
								}
					}
				}

				if(playerPawnsOnBoard[i] < actualPlayer * 10 &&						
						pawnLastPos >= actualPlayer * 10)								
					AIPawnsPriority[i] += 2;										
				else if(actualPlayer == 0)											
				{
					if(pawnLastPos > 39)											
						AIPawnsPriority[i] += 2;									
				}

				for(j = 0; j < 4; j++)												
					if(playerPawnsOnBoard[i] == j*10 && playerPawnsOnBoard[i] != actualPlayer * 10
							&& gameBase[j] != 0)										
						AIPawnsPriority[i]++;											
			}

			else																	
			{	
				// A home pawn scores only under rule 1, +3.
				if(gameAdditionalRules[1])
					AIPawnsPriority[i] += 3;												
			}			
		}	

		// Highest priority wins and ties go to the earliest listed pawn; entry 0 is set whenever
		// CHOOSE_PAWN is reached from THROW_DICE, so it is a valid starting choice.
		maxPriority = AIPawnsPriority[0];												
		maxPriorityIndex = playerPawnsOnBoard[0];										

		for(i = 0; i < 4; i++)														
			if(AIPawnsPriority[i] > maxPriority)										
			{																			
				maxPriority = AIPawnsPriority[i];											
				maxPriorityIndex = playerPawnsOnBoard[i];								
			}

		selectedPawn = maxPriorityIndex;												
	}
	
	protected String convertTimeToStringTime(int iTime)
	{
		int hours, minutes, seconds;						
		StringBuilder bufor = new StringBuilder();			
		// Input is tenths of a second: 37250 gives 3725 s, shown as 01:02:05; hours beyond 99
		// print in full.
		iTime /= 10;										
		hours = iTime / 3600;								
		minutes = (iTime / 60) % 60;						
		seconds = iTime % 60;								
		if (hours < 10) bufor.append('0');					
		bufor.append(hours).append(':');					
		if (minutes < 10) bufor.append('0');				
		bufor.append(minutes).append(':');					
		if (seconds < 10) bufor.append('0');				
		bufor.append(seconds);								
		return bufor.toString();							
	}
	
	protected int checkFallingAnim()
	{
		int n;												

		n = 0;												
		// Handles only the first knocked pawn found, moving it from FALL1 to FALL2 with the kicked
		// sound; callers loop through GAME_RESTORE_PAWN for the rest.
		for (int i = 0; i < 40; i++)					
		{
			if (gameBoard[i][BOARD_FALL1] == -1)				
			{
				continue;									
			}
			gameBoard[i][BOARD_FALL2] = gameBoard[i][BOARD_FALL1];				
			gameBoard[i][BOARD_FALL1] = -1;					
			mainActivity.startKickedSound();				
			n = 1;											
			break;											
		}
		return n;											
	}
	
	protected int checkWinner()
	{
		int i;												
		int n = 1;											
		i = 0;											
		for (int j = 0; j < 4; j++)							
		{
			// A seat has finished when all four of its HOME_PAWN slots are filled.
			if (gameHome[actualPlayer][j][HOME_PAWN] != -1)				
			{
				i++;															
			}
		}
		if (i == 4)											
		{
			// The finisher's bonus follows finish order; a fourth finisher gets nothing here.
			if (numOfFinishedPlayers == 0) addPoints(actualPlayer, POINTS_FIRST);			
			else if (numOfFinishedPlayers == 1) addPoints(actualPlayer, POINTS_SECOND);		
			else if (numOfFinishedPlayers == 2) addPoints(actualPlayer, POINTS_THIRD);		
			numOfFinishedPlayers++;										
			playersStillPlaying[actualPlayer] = 0;										
			i = 0;													
			// Fast AI is switched on unless a human is still racing.
			automaticFastMode = 1;													
			for (int j = 0; j < 4; j++)						
			{
				if (playersStillPlaying[j] == 1 && gamePlayerType[j] != 0)		
				{
					i++;																		
				}
				if (playersStillPlaying[j] == 1 && gamePlayerType[j] == 1) automaticFastMode = 0;
			}
			// The game ends only when exactly one seat is left, which gets the next bonus. With
			// three seats, the second finisher gets 650 and the last 350, and 1 is returned.
			// Otherwise 0 is returned, even if this seat just finished.
			if(i == 1)
			{
				for(int j = 0; j < 4; j++)											
					if(playersStillPlaying[j] == 1)									
					{
						if(numOfFinishedPlayers == 1) addPoints(j, POINTS_SECOND);			
						else if(numOfFinishedPlayers == 2) addPoints(j, POINTS_THIRD);		
						else addPoints(j, POINTS_FOURTH);									
						break;														
					}
				return n;														
			}
		}
		n = 0;											
		return n;											
	}
	
    protected void nextPlayer()
    {
		// Advances to the next seat still racing, wrapping from 3 to 0.
		do
		{
			humanPlayer = 1;							
			actualPlayer++;												
			actualPlayer = actualPlayer % 4;											
		}
		while(gamePlayerType[actualPlayer] == 0 || playersStillPlaying[actualPlayer] != 1);

		if(gamePlayerType[actualPlayer] == 2) humanPlayer = 0;								

		// The skip option takes precedence, then automatic fast mode; a pending temporaryFastMode
		// is cleared and normal speed resumes.
		if(mainActivity.optionsSkipRivalMoves) AIFastMode = 1;								
		else if(automaticFastMode == 1) AIFastMode = 1;										
		else if(temporaryFastMode == 1)														
		{
			AIFastMode = 0;																
			temporaryFastMode = 0;														
		}
		else AIFastMode = 0;																
    }

	protected void	preparePawnMove(int indexPawn)
	{
		numberOfMoves = dice;										
		movingPawn = indexPawn; 
		selectedPawn = -1;
		pawnAnimPhase = 0;							
	}
	
	protected void	movePawnToTargetPos(int indexPawn, int dice)
	{
		int pawnLastPos;												
		
		// Finishes a walk of dice steps from indexPawn in one go. Crossing the home entrance
		// scores POINTS_HOME and fills the home slot, so player 0 from 38 with 4 lands in slot 2.
		if(indexPawn <= 39)								
		{
			gameBoard[indexPawn][BOARD_MOVE] = -1;							
			pawnLastPos  = indexPawn + dice;
			if ((indexPawn < actualPlayer * 10 && pawnLastPos >= actualPlayer * 10) ||
			 		(actualPlayer == 0 && pawnLastPos > 39))					
			{
				addPoints(actualPlayer, POINTS_HOME);								
				pawnLastPos = (pawnLastPos - (actualPlayer*10)) % 40;
				gameHome[actualPlayer][pawnLastPos][HOME_PAWN] = actualPlayer;
			}
			else
			{
				pawnLastPos = pawnLastPos % 40;							
				// Landing on a rival gives +10 to the mover and -50 to the owner, knocks it into
				// FALL1 and satisfies any forced kick.
				if(gameBoard[pawnLastPos][BOARD_PAWN] != -1 && gameBoard[pawnLastPos][BOARD_PAWN] != actualPlayer)
				{
					addPoints(actualPlayer, POINTS_KICKING);								
					addPoints(gameBoard[pawnLastPos][BOARD_PAWN], POINTS_OUT);								
					gameBoard[pawnLastPos][BOARD_FALL1] = gameBoard[pawnLastPos][BOARD_PAWN];
					forcedKick = 0;							
				}

				// Under rule 4, landing on an own pawn forms a stack: BOARD_PAWN empties and
				// BOARD_DOUBLE_PAWN holds the owner.
				if(gameAdditionalRules[4] && gameBoard[pawnLastPos][BOARD_PAWN] == actualPlayer) 
				{
					gameBoard[pawnLastPos][BOARD_PAWN] = -1;
					gameBoard[pawnLastPos][BOARD_DOUBLE_PAWN] = actualPlayer;
				}
				else gameBoard[pawnLastPos][BOARD_PAWN] = actualPlayer;
			}
		}
		else										
		{
			// A home pawn moves dice slots forward within the home.
			gameHome[actualPlayer][indexPawn%10][HOME_MOVE] = -1;
			gameHome[actualPlayer][(indexPawn%10)+dice][HOME_PAWN] = actualPlayer;
		}
	}
	
	protected void movePawn(int indexPawn)
	{
		int pawnLastPos;
		
		// Advances one field for animation only: BOARD_MOVE or HOME_MOVE follows the pawn while
		// BOARD_PAWN is left to movePawnToTargetPos. Crossing the entrance switches movingPawn to
		// a home code, so seat 1 from field 9 becomes 50.
		if(indexPawn <= 39)												
		{
			gameBoard[indexPawn][BOARD_MOVE] = -1;											
			pawnLastPos = indexPawn + 1;
			if ((indexPawn < actualPlayer * 10 && pawnLastPos >= actualPlayer * 10) ||
					(actualPlayer == 0 && pawnLastPos > 39))					
			{
				addPoints(actualPlayer, POINTS_HOME);
				pawnLastPos = (pawnLastPos - (actualPlayer*10)) % 40;							
				gameHome[actualPlayer][pawnLastPos][HOME_MOVE] = actualPlayer;
				movingPawn = actualPlayer * 10 + 40 + pawnLastPos; 
			}
			else
			{
				pawnLastPos = pawnLastPos % 40;							
				gameBoard[pawnLastPos][BOARD_MOVE] = actualPlayer;
				movingPawn = pawnLastPos;													
			}
		}
		else														
		{
			gameHome[actualPlayer][indexPawn%10][HOME_MOVE] = -1;
			gameHome[actualPlayer][(indexPawn%10)+1][HOME_MOVE] = actualPlayer;
			movingPawn = indexPawn+1; 
		}
	}
	
	/**
	 * Returns 1 if the pawn at indexPawn may move dice steps. Under rule 4 a stack on the ring
	 * part of the path blocks it. A home entry needs a free target slot 0 to 3, and under rule 1
	 * no own pawn in any slot up to it; seat 1 from 7 with 5 targets slot 2. A ring landing is
	 * refused only on an own pawn, unless rule 4 allows stacking.
	 */
	protected int checkMovePawn(int iPlayerNumber, int indexPawn, int dice)
	{
		int result = 0;												
		int pawnLastPos;

		if(indexPawn <= 39)											
		{
			pawnLastPos = indexPawn + dice;

			if(gameAdditionalRules[4])
			{
				for(int i = 1; i <= dice; i++)
				{
					int j = indexPawn + i;

					if( (indexPawn < iPlayerNumber * 10 && j >= iPlayerNumber * 10) || 
							(iPlayerNumber == 0 && j > 39)	)	
					{
						break;									
					}

					if(gameBoard[j%40][BOARD_DOUBLE_PAWN] != -1)
					{
						return 0;													
					}
				}
			}

			if((indexPawn < iPlayerNumber * 10) && (pawnLastPos >= iPlayerNumber * 10) || (iPlayerNumber == 0 && pawnLastPos > 39))
			{
				pawnLastPos = (pawnLastPos - (10 * iPlayerNumber)) % 40;			
				if(pawnLastPos <= 3)										
				{
					if(gameAdditionalRules[1])
					{
						for(int j = 0; j <= pawnLastPos; j++)
							if(gameHome[iPlayerNumber][j][HOME_PAWN] == iPlayerNumber)
								return result;														
					}
					else
					{
						if(gameHome[iPlayerNumber][pawnLastPos][HOME_PAWN] == iPlayerNumber) 
							return result;															
					}
					result = 1;											
				}
			}

			else	
			{
				pawnLastPos = (indexPawn + dice) % 40;
				if(gameBoard[pawnLastPos][BOARD_PAWN] != iPlayerNumber || gameAdditionalRules[4])
					result = 1;												
			}
		}
		else																
		{
			// A home pawn needs slot + dice of at most 3; rule 1 also checks every slot passed.
			pawnLastPos = indexPawn % 10;						
			if(pawnLastPos + dice <= 3)									
			{
				if(gameAdditionalRules[1])
				{
					for(int j = 1; j <= dice; j++)
						if(gameHome[iPlayerNumber][pawnLastPos + j][HOME_PAWN] == iPlayerNumber) 
							return result;														
				}
				else
				{
					if(gameHome[iPlayerNumber][pawnLastPos + dice][HOME_PAWN] == iPlayerNumber) 
						return result;															
				}
				result = 1;											
			}
		}
		return result;															
	}
	
	/**
	 * Returns 1 only if the move stays on the ring and lands on a rival's single pawn; a stack,
	 * held in BOARD_DOUBLE_PAWN, does not count.
	 */
	protected int checkPawnKickingAbility(int indexPawn)
	{
		int lastPos;													
		int result = 1;													
		if(indexPawn <= 39)												
		{
			lastPos = indexPawn + dice;
			// a pawn entering its home cannot kick
			if(!(indexPawn < actualPlayer * 10 && lastPos >= actualPlayer * 10) &&
					!(actualPlayer == 0 && lastPos > 39))
			{
				lastPos = lastPos % 40;							
				if(gameBoard[lastPos][BOARD_PAWN] != -1 && gameBoard[lastPos][BOARD_PAWN] != actualPlayer)
					return result;															
			}
		}
		result = 0;														
		return result;													
	}
	
	protected int	preparePawnsList()
	{
		int latestPos = 0;					
		int result = 1;											

		for (int j = 0; j < 4; j++)								
		{
			playerPawnsOnBoard[j] = -1;									
		}
		pawnIndex = -1;										
		// A pawn on the own start field that can move goes first while pawns remain in base, and
		// is then the only candidate.
		if (gameBoard[actualPlayer * 10][BOARD_PAWN] == actualPlayer && checkMovePawn(actualPlayer, actualPlayer * 10, dice) == 1 && gameBase[actualPlayer] != 0)	
		{
			playerPawnsOnBoard[0] = actualPlayer * 10;									
			selectedPawn = playerPawnsOnBoard[0];												
			pawnIndex = 0;													
		}
		else													
		{
			// Otherwise ring pawns are listed in field order, a stack counting once, then home
			// pawns.
			for (int j = 0; j < 40; j++)								
			{
				if (gameBoard[j][BOARD_PAWN] == actualPlayer || gameBoard[j][BOARD_DOUBLE_PAWN] == actualPlayer)	
				{
					if (checkMovePawn(actualPlayer, j, dice) == 1)							
					{
						pawnIndex++;												
						playerPawnsOnBoard[pawnIndex] = j;											
					}
				}
			}
			
			for (int j = 0; j < 4; j++)								
			{
				if (gameHome[actualPlayer][j][HOME_PAWN] == actualPlayer && checkMovePawn(actualPlayer, actualPlayer * 10 + 40 + j, dice) == 1)
				{
					pawnIndex++;												
					playerPawnsOnBoard[pawnIndex] = (actualPlayer * 10) + 40 + j;							
				}
			}

			// No candidate: the throw is lost and a six's extra throw is cancelled.
			if (pawnIndex == -1)								
			{
				forcedMove = 0;
				result = 0;											
			}
			else													
			{
				pawnIndex = 0;											
				selectedPawn = playerPawnsOnBoard[0];										

				// preselect the pawn that has travelled the farthest
				for (int j = 1; j < 4; j++)							
				{
					// Preselects the pawn farthest from the own start, measured as (pos -
					// player*10 + 40) % 40: for seat 2, field 5 scores 25 and field 25 scores 5,
					// so field 5 is chosen.
					latestPos = (selectedPawn - (actualPlayer * 10) + 40) % 40;
					if (playerPawnsOnBoard[j] != -1 && (playerPawnsOnBoard[j] - (actualPlayer * 10) + 40) % 40 > latestPos)
					{
						selectedPawn = playerPawnsOnBoard[j];					
						pawnIndex = j;										
					}
				}

				// Under rule 2, the farthest pawn able to kick is recorded; if the chosen move
				// does not kick, MOVE_PAWN_NEXT penalises that pawn.
				if (gameAdditionalRules[2])									
				{
					forcedKick = 0;													
					forcedPawn = -1;												
					int tempPos = -1;												
					for (int j = 0; j < 4; j++)									
						if (playerPawnsOnBoard[j] != -1)						
							if (checkPawnKickingAbility(playerPawnsOnBoard[j]) == 1)
								if ((playerPawnsOnBoard[j] - (actualPlayer * 10) + 40) % 40 > tempPos)
								{
									forcedKick = 1;													
									forcedPawn = playerPawnsOnBoard[j];								
									tempPos = (playerPawnsOnBoard[j] - (actualPlayer * 10) + 40) % 40;
								}
				}
			}
		}
		return result;											
	}
	
	protected void endGame()
	{
		mainActivity.endGameTrackerInfo();
		mainActivity.gameHasStarted = false;											
		switchToMenuView();
	}
	
    protected void checkScoreOrder()
    {
    	int swapPoints, tempPos;		
    	int[] tempPoints = {-1, -1, -1, -1};							
    	int times = 0;				
    	boolean isSorted;			

		// Sorts a copy of the points in descending order with a bubble sort, swapping seat indices
		// alongside; empty seats count as -1, below any floored total. Ties keep the lower seat
		// first: points 20, 0, 50 with seat 3 empty give order 2, 0, 1, 3.
		for(int i = 0; i < 4; i++)								
		{
			if(gamePlayerType[i] != 0) 					
				tempPoints[i] = playersPoints[i];			
			playersScoreOrder[i] = i;
		}

		do
		{
			isSorted = true;										
			for(int j = 1; j < (4 - times); j++)					
			{
				if(tempPoints[j] > tempPoints[j-1])					
				{
					swapPoints = tempPoints[j];						
					tempPoints[j] = tempPoints[j-1];				
					tempPoints[j-1] = swapPoints;						
					
					tempPos = playersScoreOrder[j];
					playersScoreOrder[j] = playersScoreOrder[j - 1];
					playersScoreOrder[j - 1] = tempPos;

					isSorted = false;								
				}
			}
			times++;												
		}
		while(isSorted == false);									
    }
    
    protected void doGC()
    {
		// Requests a collection after releasing, then pauses 10 ms; an interrupted pause is
		// ignored.
		System.gc();
		try
		{
			java.lang.Thread.sleep(10L);
		}
		catch (InterruptedException _ex)
		{
		}
    }
    
    protected void prepareSelectorList()
    {
        // Called by THROW_DICE for a human before GAME_CHOOSE_PAWN; this base version throws, so
        // human play needs an overriding version.
        throw new RuntimeException("Unwanted method call from base class : prepareSelectorList");
    }
}
