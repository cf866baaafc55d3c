/*
 * Adapts the shared GameView board game to a fixed 800×480 layout: it supplies layout constants
 * and coordinate tables to the base class through getters, reads touch releases, and paints the
 * board, pawns, dice, HUD and messages. Touches arrive in view pixels and are scaled into the
 * 800×480 space once onSizeChanged has recorded the real view size. Game state, board arrays and
 * bitmaps live in the base class, and this class reads and changes them from both input and
 * painting. The width field links the two sides: drawTextBar stores the last measured message
 * width, and pointerCheckRegion uses it to size the tappable message bar.
 */
package ludo.game.kazisi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

public class GameViewSD extends GameView
{

	// SCREEN SIZE ========================================================
		private static final int SCREEN_WIDTH = 800;
		private static final int SCREEN_HEIGHT = 480;

		// RESULT SIZE ===============================================
		private static final int RESULT_WIDTH = 2 * 133;
		private static final int RESULT_HEIGHT = 160;

		// GFX INITIAL POSITION ==============================================
		protected static final int GFX_DICE_POS_START_Y = 240;
		protected static final int GFX_DICE_POS_START_X = 400;
		/**
		 * When two pawns share a track field, the copies are drawn 8 px either side of the field
		 * point on both axes.
		 */
		private static final int GFX_DOUBLE_OFFSET_Y = 8;
		private static final int GFX_DOUBLE_OFFSET_X = 8;
		private static final int DICE_BOUNCE_OFFSET_Y = 40;
		private static final int DICE_BOUNCE_OFFSET_X = 40;
		protected static final int DICING_SHAKE_TXT_POS_CENTER_Y = 380;
		protected static final int DICING_SHAKE_TXT_POS_CENTER_X = 400;

		// OTHER VALUES ==============================================
		private static final int BOARD_OFFSET_COUNTER_MAX = 7;
		private static final int GFX_PAWN_WIDTH = 56;
		private static final int GFX_PAWN_HEIGHT = 56;
		private static final int GFX_SELECTOR_WIDTH = 56;
		private static final int GFX_SELECTOR_HEIGHT = 56;

		/**
		 * Screen x of each table index for rotation 0. Indices 0 to 39 are the track. Indices 40
		 * to 73 hold the home columns in groups of ten, where only the first four of each group
		 * (40–43, 50–53, 60–63, 70–73) are real points and the rest are -1 fillers. POSY follows
		 * the same index layout.
		 */
		private static final int GFX_TABLE_POSX[] =
		{
		395, 396, 396, 397, 398,
		353, 308, 262, 217,
		220, 223, 268, 312, 355,
		400, 400, 401, 401, 402,
		444, 488, 488, 489, 489,
		490, 534, 578, 622, 666,
		669, 673, 627, 580, 536,
		491, 492, 492, 493, 495,
		444, 444, 444, 444, 444,
		-1, -1, -1, -1, -1, -1,
		265, 310, 355, 399,
		-1, -1, -1, -1, -1, -1,
		444, 444, 444, 444,
		-1, -1, -1, -1, -1, -1,
		624, 580, 535, 490
		};

		private static final int GFX_TABLE_POSY[] =
		{
		410, 362, 316, 274, 233,
		233, 233, 233, 233,
		190, 149, 149, 149, 149,
		149, 110, 72, 38, 2,
		2, 2, 38, 72, 110,
		149, 149, 149, 149,
		149, 190, 233, 233, 233, 233,
		233, 274, 317, 362,
		410, 410, 362, 317, 274, 233,
		-1, -1, -1, -1, -1, -1,
		190, 190, 190, 190,
		-1, -1, -1, -1, -1, -1,
		38, 72, 110, 149,
		-1, -1, -1, -1, -1, -1,
		190, 190, 190, 190
		};

		/**
		 * Sixteen base spots, four per player in consecutive groups. drawBoard rotates them by
		 * four slots per board rotation.
		 */
		private static final int GFX_BASE_POSX[] =
		{
		202, 250, 198, 247, 233,
		275, 230, 273, 616,
		656, 616, 659, 639, 687,
		641, 691
		};

		private static final int GFX_BASE_POSY[] =
		{
		363, 363, 413, 413, 0,
		0, 33, 33, 0,
		0, 33, 33, 366, 366,
		412, 412
		};

		/**
		 * HUD rows are stacked 70 px apart. A player name sits at (20, 35) within its row, and the
		 * phone icon sits at (110, 20).
		 */
		private static final int GFX_HUD_POS_X4 = 20;
		private static final int GFX_HUD_POS_Y4 = 35;
		private static final int GFX_HUD_POS_X3 = 110;
		private static final int GFX_HUD_POS_Y3 = 20;
		private static final int GFX_HUD_OFFSET = 70;

		private static final int tablePosX[] = GFX_TABLE_POSX;
		private static final int tablePosY[] = GFX_TABLE_POSY;
		private static final int basePosX[] = GFX_BASE_POSX;
		private static final int basePosY[] = GFX_BASE_POSY;

		/**
		 * Resting y of the dice info when the dicing overlay is closed. The x counterpart,
		 * DICE_INFO_POS_X, comes from the base class.
		 */
		private static final int DICE_INFO_POS_Y = 330;
		/**
		 * Message bar placement relative to the centred text. The bar starts 70 − 30 = 40 px right
		 * of the text start and 56 px above y 226, and it is 80 px tall.
		 */
		private static final int GFX_MESSAGE_BAR_OFFSET_Y = -56;
		private static final int GFX_MESSAGE_BAR_OFFSET_X = 70;
		private static final int GFX_MESSAGE_BAR_HEIGHT = 80;

		/**
		 * Width of the last text drawn by drawTextBar at size 26. pointerCheckRegion sizes the
		 * tappable bar from it, so the hit area follows whichever message was painted last. It
		 * stays 0 until a bar has been drawn.
		 */
		private float width;

	public GameViewSD(Context context)
	{
		super(context);
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getScreenWidth()
	 */
	@Override
	protected int getScreenWidth()
	{
		return SCREEN_WIDTH;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getScreenHeight()
	 */
	@Override
	protected int getScreenHeight()
	{
		return SCREEN_HEIGHT;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getResultWidth()
	 */
	@Override
	protected int getResultWidth()
	{
		return RESULT_WIDTH;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getResultHeight()
	 */
	@Override
	protected int getResultHeight()
	{
		return RESULT_HEIGHT;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getGfxDicePosStartY()
	 */
	@Override
	protected int getGfxDicePosStartY()
	{
		return GFX_DICE_POS_START_Y;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getGfxDicePosStartX()
	 */
	@Override
	protected int getGfxDicePosStartX()
	{
		return GFX_DICE_POS_START_X;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getBoardOffsetCounterMax()
	 */
	@Override
	protected int getBoardOffsetCounterMax()
	{
		return BOARD_OFFSET_COUNTER_MAX;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getDiceBounceOffsetX()
	 */
	@Override
	protected int getDiceBounceOffsetX()
	{
		return DICE_BOUNCE_OFFSET_X;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getDiceBounceOffsetY()
	 */
	@Override
	protected int getDiceBounceOffsetY()
	{
		return DICE_BOUNCE_OFFSET_Y;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getBasePosX()
	 */
	@Override
	protected int[] getBasePosX()
	{
		return basePosX;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getBasePosY()
	 */
	@Override
	protected int[] getBasePosY()
	{
		return basePosY;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getTablePosX()
	 */
	@Override
	protected int[] getTablePosX()
	{
		return tablePosX;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#getTablePosY()
	 */
	@Override
	protected int[] getTablePosY()
	{
		return tablePosY;
	}

	/**
	 * Records the real view size and turns on scaling, so hit tests map touches into the 800×480
	 * space. On a 1600×960 view, a touch at (800, 480) becomes (400, 240).
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		gameScreenWidth = w;
		gameScreenHeight = h;

		gameScreenScaled = true;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#gamePointerReleased(float, float)
	 */
	@Override
	protected void gamePointerReleased(float pointerX, float pointerY)
	{
		// Both lookups run before any state is changed here, so they reflect the state at the
		// moment of release.
		int regionNumber = pointerCheckRegion(pointerX, pointerY);
		int pawnNumber = pointerCheckSelectedPawn(pointerX, pointerY);

		// A release ends any pressed highlight on the message button and on all four selectors.
		pointerBlinkButton = 0;

		selecorBlink[0] = 0;
		selecorBlink[1] = 0;
		selecorBlink[2] = 0;
		selecorBlink[3] = 0;

		// Region 1 is the message bar. In the listed states it advances the game only when
		// humanPlayer is 1. In GAME_WINNER it advances for any player and returns at once, so no
		// later check runs.
		if(regionNumber == 1)
		{
			if(	humanPlayer == 1 &&
				(gameState == GAME_NEXT_PLAYER
					|| gameState == GAME_THROW_DICE
					|| gameState == GAME_INSERTING_PAWN
					|| gameState == GAME_MOVE_PAWN
					|| gameState == GAME_END_OF_TURN
					|| gameState == GAME_PENALTY
					|| gameState == GAME_PENALTY_MOVE
					|| gameState == GAME_CANNOT_MOVE
					|| gameState == GAME_RESTORE_PAWN))
			{
				makeAction = 1;
				mainActivity.startClickSound();
			}

			if(gameState == GAME_WINNER)
			{
				makeAction = 1;
				mainActivity.startClickSound();
				return;
			}
		}

		// A swipe counts as a throw only once the overlay is fully in (counter at 7), no throw is
		// running yet, and the dice was caught by an earlier press.
		if(gameState == GAME_REAL_PLAYER_DICING)
		{
			if(regionNumber != 0)
			{
				if(dicingOffsetCounter == BOARD_OFFSET_COUNTER_MAX && !realDicingStarted)
				{
					if(diceCatched)
					{
						diceCatched = false;

						// Speed is the distance between the first and third collected samples
						// divided by the negated time difference. For points (100,100) and
						// (130,140) taken 20 time units apart, the distance is 50 and the speed is
						// -2.5. Only the magnitude is tested against 1.
						double speed = Math.sqrt(Math.pow((colectX[2]-colectX[0]), 2)+Math.pow((colectY[2]-colectY[0]), 2)) / -(collectTime[2]-collectTime[0]);

						if(Math.abs(speed) > 1)
						{
							// Each acceleration takes a fifth of one swipe delta. Deltas of 30 on
							// x and 40 on y give diceAccelY 6 and diceAccelX 8.
							diceAccelY = (colectX[2]-colectX[0])/5;
							diceAccelX = (colectY[2]-colectY[0])/5;

							// Magnitudes below 2 are replaced with +2.01 whatever their sign, so a
							// value of -1 becomes 2.01.
							if(Math.abs(diceAccelX)<2) diceAccelX=2.01f;
							if(Math.abs(diceAccelY)<2) diceAccelY=2.01f;

							aX = -diceAccelX;
							aY = -diceAccelY;

							// The animation speeds are the negated accelerations scaled by 3 and
							// by 6. With aY -6 and aX -8, this gives 18 and 48.
							diceAnimSpeedX = (-aY * 30)/10f;
							diceAnimSpeedY = (-aX * 2 *  30)/10f;

							makeAction = 1;
						}
					}
				}

			}
		}

		// pawnNumber is a selector index. selectorActive turns it into the board field of the
		// chosen pawn before the move is prepared and the state switches to moving.
		if(pawnNumber != -1)
		{
			if(gameState == GAME_CHOOSE_PAWN && humanPlayer == 1)
			{
				selectedPawn = selectorActive[pawnNumber];
				preparePawnMove(selectedPawn);
				gameState = GAME_MOVE_PAWN;
				mainActivity.startClickSound();
			}
		}

		// Taps in the left strip between y 30 and 110 are counted. The tenth consecutive tap
		// fires, because taps one to nine only raise the counter to 9. In GAME_THROW_DICE it
		// enables the chosen-dice mode, with the counter at -1. In GAME_NEXT_PLAYER it rebuilds
		// the board below.
		if(pointerX <= 100 && pointerY >= 30 && pointerY <= 110) // Do oszukiwania.
		{
			if(gameState == GAME_THROW_DICE && humanPlayer == 1)
			{
				if(gameCheatCounter >= 9)
				{
					// Do oszukiwania.
					mainActivity.vibrate();

					gameCheatDiceOn = true;
					gameCheatDiceCounter = -1;

					gameCheatCounter = 0;
				}
				else
				{
					gameCheatCounter += 1;
				}
			}
			else if(gameState== GAME_NEXT_PLAYER && humanPlayer == 1)
			{
				if(gameCheatCounter >= 9)
				{
					mainActivity.vibrate();

					// Porządki.
					int i;
					int j;
					int k;
	
					// The board has 40 fields, and each field has 6 slots that are all cleared to
					// -1.
					for(i=0; i<4*10; i++)
					{
						for(j=0; j<6; j++)
						{
							gameBoard[i][j] = -1;
						}
					}
	
					for(i=0; i<4; i++)
					{
						for(j=0; j<4; j++)
						{
							for(k=0; k<3; k++)
							{
								gameHome[i][j][k] = -1;
							}
						}
					}
					
					for(i=0; i<4; i++)
					{
						gameBase[i] = 0;
					}
	
					// Each active player gets three pawns in home slots 1 to 3 and one pawn on
					// field (i*10+34)%40. Player 0 goes to 34, player 1 to 4, player 2 to 14 and
					// player 3 to 24.
					for(i=0; i<4; i++)
					{
						if(gamePlayerType[i] != 0)
						{
							for(k=1;k<4;k++)
							{
								gameHome[i][k][HOME_PAWN] = i;
							}
							
							gameBoard[(i*10+34)%40][BOARD_PAWN] = i;
						}
					}
	
					forcedPawn = 0;
					forcedKick = 0;
	
					trippleThrow = 0;
	
					numberOfDices = 1;
					
					selectedPawn = -1;
	
					gameCheatCounter = 0;
				
					mainActivity.startClickSound();
				}
				else
				{
					gameCheatCounter += 1;
				}
			}
		}
		else
		{
			// Any release outside the strip resets the count, so the ten taps must come in a row.
			gameCheatCounter = 0;
		}

		// In chosen-dice mode, each tap in the lower left strip steps the counter through 0 to 5.
		// The first tap after enabling turns -1 into 0.
		if(pointerX <= 100 && pointerY >= 220) // Do oszukiwania.
		{
			if(gameCheatDiceOn && gameState == GAME_THROW_DICE && humanPlayer == 1)
			{
				mainActivity.vibrate();

				gameCheatDiceCounter  = (gameCheatDiceCounter + 1)%6;
			}
		}

		if(gameState == GAME_RESULTS)
		{
			// The results panel is dismissed only by a tap inside its centred box, after scaling.
			float lPointerXScaled = pointerX;
			float lPointerYScaled = pointerY;
			
			if(gameScreenScaled)
			{
				lPointerXScaled = pointerX * SCREEN_WIDTH / (float)gameScreenWidth;
				lPointerYScaled = pointerY * SCREEN_HEIGHT / (float)gameScreenHeight;
			}			
			
			if(lPointerXScaled >= SCREEN_WIDTH/2 - RESULT_WIDTH/2 && lPointerXScaled <= SCREEN_WIDTH/2 + RESULT_WIDTH/2 && lPointerYScaled >= SCREEN_HEIGHT/2 - RESULT_HEIGHT/2 && lPointerYScaled <= SCREEN_HEIGHT/2 + RESULT_HEIGHT/2)
			{
				makeAction = 1;
				
				mainActivity.startClickSound();
			}
		}

	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#pointerCheckRegion(float, float)
	 */
	@Override
	protected int pointerCheckRegion(float pointerX, float pointerY)
	{
		// Returns only 1 for a hit on the message bar or -1 otherwise. A hit needs a closed dicing
		// overlay and a state other than choosing a pawn.
		float lPointerXScaled = pointerX;
		float lPointerYScaled = pointerY;
		
		if(gameScreenScaled)
		{
			lPointerXScaled = pointerX * SCREEN_WIDTH / (float)gameScreenWidth;
			lPointerYScaled = pointerY * SCREEN_HEIGHT / (float)gameScreenHeight;
		}

		// The box spans y 190 to 290. On x it is 40 px wider than the text and shifted 70 px
		// right. With width 200, x must lie between 350 and 590.
		if(  (dicingOffsetCounter == 0
				&& lPointerYScaled > 190
				&& lPointerYScaled < 290
				&& gameState != GAME_CHOOSE_PAWN)
				&& dicingOffsetCounter == 0 //HARD_FIX
				&& lPointerXScaled > (SCREEN_WIDTH - width) / 2 - 20 + GFX_HUD_OFFSET
				&& lPointerXScaled < (SCREEN_WIDTH - width) / 2 - 20 + GFX_HUD_OFFSET + width + 40
				)
		{
			return 1;
		}

		return -1;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#pointerCheckSelectedPawn(float, float)
	 */
	@Override
	protected int pointerCheckSelectedPawn(float pointerX, float pointerY)
	{
		// Tests 92 px squares at each active selector, with board correction and selector offset
		// added, and returns the first index hit from 0 to 3. It returns -1 when nothing is hit or
		// while the dicing overlay is showing.
		int i;
		
		float lPointerXScaled = pointerX;
		float lPointerYScaled = pointerY;
		
		if(gameScreenScaled)
		{
			lPointerXScaled = pointerX * SCREEN_WIDTH / (float)gameScreenWidth;
			lPointerYScaled = pointerY * SCREEN_HEIGHT / (float)gameScreenHeight;
		}

		if(dicingOffsetCounter == 0)
		{
			for(i=0; i<4; i++)
			{
				if(selectorActive[i] != -1)
				{
					int x = selectorPosX[i] + boardPosCorrX + SELECTOR_OFFSET_X;
					int y = selectorPosY[i] + boardPosCorrY + SELECTOR_OFFSET_Y;
	
					if(lPointerXScaled >= x && lPointerXScaled <= x + 92 && lPointerYScaled >= y && lPointerYScaled <= y + 92)
					{
						return i;
					}
				}
			}
		}

		return -1;
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#prepareSelectorList()
	 */
	@Override
	protected void prepareSelectorList()
	{
		// Matches the current player's pawns on the board to the four selector buttons. The result
		// in selectorActive is, for each selector, the field of its pawn or -1.
		boolean pawnUnassigned[] = new boolean[4];
		
		int i;

		for(i=0; i<4; i++)
		{
			selectorActive[i] = -1;
			pawnUnassigned[i] = false;
		}

		for(i=0; i<4; i++)
		{
			if(playerPawnsOnBoard[i] != -1)
			{
				pawnUnassigned[i] = true;
				// Undoes the board rotation to reach the table index. Field 12 with rotation 1
				// gives (12+40−10)%40 = 2. Fields above 39 are home fields and are moved into the
				// 40+ home rows.
				int fieldNumber = (playerPawnsOnBoard[i] + 40 - boardRotation * 10)%40;
	
				if(playerPawnsOnBoard[i] > 39)
				{
					fieldNumber = (playerPawnsOnBoard[i] + 40 - boardRotation * 10)%40 + 40;
				}
	
				int j;
	
				for(j=0;j<4;j++)
				{
					int x = 0;
					int y = 0;
	
					if(j==0)
					{
						x = tablePosX[fieldNumber] - selectorPosX[j];
						y = tablePosY[fieldNumber] - selectorPosY[j];
					}
					else if(j==1)
					{
						x = tablePosX[fieldNumber] - selectorPosX[j];
						y = tablePosY[fieldNumber] - selectorPosY[j];
					}
					else if(j==2)
					{
						x = tablePosX[fieldNumber] - selectorPosX[j];
						y = tablePosY[fieldNumber] - selectorPosY[j];
					}
					else
					{
						x = tablePosX[fieldNumber] - selectorPosX[j];
						y = tablePosY[fieldNumber] - selectorPosY[j];
					}
	
					// The squared distance keeps the same ordering as the true distance, so no
					// square root is needed.
					selectorPawnList[i][j] = x*x + y*y;
				}
			}
		}
		
		// Greedy assignment. Each pass takes the smallest squared distance between any unassigned
		// pawn and any free selector and binds that pair. Every pawn gets at most one selector, and
		// the loop ends when no pair is left.
		for(;;)
		{
			int minimum = -1;
			int minimumPawn = -1;
			int minimumSelector = -1;
	
			for(i=0; i<4; i++)
			{
				if(pawnUnassigned[i])
				{
					for(int j=0; j<4; j++)
					{
						if(selectorActive[j] == -1)
						{
							if(minimum == -1)
							{
								minimum = selectorPawnList[i][j];
	
								minimumPawn = i;
								minimumSelector = j;
							}
							else if(selectorPawnList[i][j] < minimum)
							{
								minimum = selectorPawnList[i][j];
				
								minimumPawn = i;
								minimumSelector = j;
							}
						}
					}
				}
			}
	
			// All three stay -1 only when no unassigned pawn has a free selector left. Each pass
			// binds one pair, so this happens after at most four passes.
			if(minimum == -1 && minimumPawn == -1 && minimumSelector == -1)
			{
				break;
			}
	
			pawnUnassigned[minimumPawn] = false;
	
			// The selector stores the pawn's field rather than the pawn index, and
			// gamePointerReleased passes that field on to preparePawnMove.
			selectorActive[minimumSelector] = playerPawnsOnBoard[minimumPawn];
		}
	}

	/**
	 * Draws centred white text at (470, 210). It draws only when some still-playing player has
	 * type 1, or in the end-of-turn or winner state.
	 */
	private void drawText(Canvas canvas, String text)
	{
		int j = 0;
		int i = 0;
		
		for(j = 0; j < 4; j++)
		{
			if(playersStillPlaying[j] == 1)
			{
				if(gamePlayerType[j] == 1)
				{
					i = 1;
					break;
				}
			}
		}
		
		if(i==1 || gameState == GAME_END_OF_TURN || gameState == GAME_WINNER)
		{
			drawText(canvas, text, 26f, Color.WHITE, 470f, 210f, true, true);
		}
		
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#paintGameBackground(android.graphics.Canvas)
	 */
	@Override
	protected void paintGameBackground(Canvas canvas)
	{
		// While rotating, rotation counter k selects frame 3+k, so counter 1 gives bitmap 4. A
		// counter of 3, or any other state, shows the static board for the current rotation.
		if(gameState == GAME_ROTATE_BOARD && boardRotationCounter != 3)
		{
			drawBitmap(canvas, gameBackgroundBitmaps[3 + boardRotationCounter], 0, 0);
		}
		else
		{
			drawBitmap(canvas, gameBackgroundBitmaps[boardRotation], 0, 0);
		}
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#paintGameDicingBackground(android.graphics.Canvas)
	 */
	@Override
	protected void paintGameDicingBackground(Canvas canvas)
	{
		// The dicing backdrop appears only while the overlay is offset and no rotation frame is
		// showing. Later calls paint over earlier ones, so results, the broken screen and the
		// shake text end up on top.
		if((gameState == GAME_ROTATE_BOARD && boardRotationCounter != 3) || dicingOffsetCounter == 0)
		{
		}
		else
		{
			drawBitmap(canvas, gameDicingBackgroundBitmap, 0, 0);
		}


		if(dicingOffsetCounter != 0)
		{
			drawRealPlayerDicing(canvas);
		}


		drawDiceInfo(canvas);

		if(gameState == GAME_RESULTS)
		{
			drawResults(canvas);
		}

		drawDicingBrokenScreen(canvas);

		if(dicingOffsetCounter != 0)
		{
			if(gameState == GAME_REAL_PLAYER_DICING)
			{
				if(showDiceMessage > 0)
				{
					drawText(canvas, TEXT_CONST_GDS, 28f, Color.WHITE, DICING_SHAKE_TXT_POS_CENTER_X, DICING_SHAKE_TXT_POS_CENTER_Y, true, true);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see ludo.game.kazisi.GameView#paintGameElements(android.graphics.Canvas)
	 */
	@Override
	protected void paintGameElements(Canvas canvas)
	{
		// While the board rotates, only the message animation and the ranking are painted.
		// Otherwise, layers go from base pawns up to selector buttons and the message bar, so
		// buttons cover pawns.
		if(gameState != GAME_ROTATE_BOARD)
		{
			int boardPosX = 0;
			int boardPosY = 0;

			drawBoard(canvas, boardPosX, boardPosY);

			drawPenalty(canvas);

			drawSelectorPath(canvas);

			drawPawns(canvas, boardPosX, boardPosY);

			drawInsertPawn(canvas);
			drawPenaltyPawn(canvas);
			drawFallingPawn(canvas);

			drawSelectorButton(canvas);

			drawMessage(canvas);
		}

		drawMessageAnimation(canvas);

		int rankingPosX = 0;
		int rankingPosY = 0;

		drawRanking(canvas, rankingPosX, rankingPosY);

	}

	private void drawBoard(Canvas canvas, int offsetX, int offsetY)
	{
		for(int i=0;i<4;i++)
		{
			for(int j=0;j<4;j++)
			{
				// Rotation shifts base slots by four per step. Player 0's first slot with rotation
				// 1 becomes (0+16−4)%16 = 12. A pawn is drawn when the player's base count exceeds
				// the slot order, so a count of 2 fills the slots with order 0 and 1.
				int pos = (i*4+j + 16 - boardRotation*4) % 16;
				int x = basePosX[pos] + boardPosCorrX;
				int y = basePosY[pos] + boardPosCorrY;

				int order = baseOrder[pos];

				if(gameBase[i] > order)
				{
					drawBitmap(canvas, gamePawnBitmaps[i], offsetX + x, offsetY + y, GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);
				}

			}
		}
	}

	/**
	 * Marks the forced pawn's field. The pulsing extra size is added on every side, so the marker
	 * stays centred.
	 */
	private void drawPenalty(Canvas canvas)
	{
		if(gameState == GAME_PENALTY)
		{
			int fieldNumber = forcedPawn;
			int x = tablePosX[(fieldNumber + 40 - boardRotation*10) % 40] + boardPosCorrX;
			int y = tablePosY[(fieldNumber + 40 - boardRotation*10) % 40] + boardPosCorrY;

			drawBitmap(canvas, gamePawnPenaltyBitmap, x - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], y - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], GFX_PAWN_WIDTH + boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_PAWN_HEIGHT + boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, 1f, 0);
		}
	}

	/**
	 * Draws whatever occupies a logical field. fNum is the table index after the rotation is
	 * undone. Track fields draw a doubled pawn or a single pawn, then a moving pawn at the
	 * animation point, then one fall stage. Home fields use row fieldNumber/10−4 as the player and
	 * fieldNumber%10 as the slot, so field 52 is player 1, slot 2.
	 */
	private void drawPawn(Canvas canvas, int fieldNumber, int offsetX, int offsetY)
	{
		int x = offsetX;
		int y = offsetY;

		int fNum = (fieldNumber + 40 - boardRotation*10) % 40;

		if(fieldNumber <= 39)
		{
			x += tablePosX[fNum] + boardPosCorrX;
			y += tablePosY[fNum] + boardPosCorrY;

			// A doubled field is drawn as two diagonal copies of that player's pawn, and the
			// single-pawn slot is not drawn in this case.
			if(gameBoard[fieldNumber][BOARD_DOUBLE_PAWN] != -1)
			{
				int x1 = 0;
				int y1 = 0;
				int x2 = 0;
				int y2 = 0;

				if(tableDouble[fNum] == 0)
				{
					x1 = x - GFX_DOUBLE_OFFSET_X;
					y1 = y - GFX_DOUBLE_OFFSET_Y;
					x2 = x + GFX_DOUBLE_OFFSET_X;
					y2 = y + GFX_DOUBLE_OFFSET_Y;
				}
				else if(tableDouble[fNum] == 1)
				{
					x1 = x - GFX_DOUBLE_OFFSET_X;
					y1 = y - GFX_DOUBLE_OFFSET_Y;
					x2 = x + GFX_DOUBLE_OFFSET_X;
					y2 = y + GFX_DOUBLE_OFFSET_Y;
				}
				else if(tableDouble[fNum] == 2)
				{
					x1 = x - GFX_DOUBLE_OFFSET_X;
					y1 = y - GFX_DOUBLE_OFFSET_Y;
					x2 = x + GFX_DOUBLE_OFFSET_X;
					y2 = y + GFX_DOUBLE_OFFSET_Y;
				}
				else if(tableDouble[fNum] == 3)
				{
					x1 = x + GFX_DOUBLE_OFFSET_X;
					y1 = y - GFX_DOUBLE_OFFSET_Y;
					x2 = x - GFX_DOUBLE_OFFSET_X;
					y2 = y + GFX_DOUBLE_OFFSET_Y;
				}

				// While a pawn is being chosen, every field holding one of the current player's
				// pawns is drawn enlarged with the selector ring over it.
				if(	gameState == GAME_CHOOSE_PAWN &&
						(playerPawnsOnBoard[0] == fieldNumber ||
						playerPawnsOnBoard[1] == fieldNumber ||
						playerPawnsOnBoard[2] == fieldNumber ||
						playerPawnsOnBoard[3] == fieldNumber))
				{
					drawBitmap(canvas, gamePawnBitmaps[gameBoard[fieldNumber][BOARD_DOUBLE_PAWN]], x1 - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], y1 - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_PAWN_WIDTH + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_PAWN_HEIGHT + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, 1f, 0);
					drawBitmap(canvas, gamePawnSelectorBitmap, x1 - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], y1 - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_SELECTOR_WIDTH + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_SELECTOR_HEIGHT + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, 1f, 0);
					drawBitmap(canvas, gamePawnBitmaps[gameBoard[fieldNumber][BOARD_DOUBLE_PAWN]], x2 - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], y2 - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_PAWN_WIDTH + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_PAWN_HEIGHT + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, 1f, 0);
					drawBitmap(canvas, gamePawnSelectorBitmap, x2 - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], y2 - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_SELECTOR_WIDTH + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_SELECTOR_HEIGHT + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, 1f, 0);
				}
				else
				{
					drawBitmap(canvas, gamePawnBitmaps[gameBoard[fieldNumber][BOARD_DOUBLE_PAWN]], x1, y1, GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);
					drawBitmap(canvas, gamePawnBitmaps[gameBoard[fieldNumber][BOARD_DOUBLE_PAWN]], x2, y2, GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);
				}
			}
			else
			{
				if(gameBoard[fieldNumber][BOARD_PAWN] != -1)
				{
					if(gameState == GAME_CHOOSE_PAWN &&
						(playerPawnsOnBoard[0] == fieldNumber ||
						playerPawnsOnBoard[1] == fieldNumber ||
						playerPawnsOnBoard[2] == fieldNumber ||
						playerPawnsOnBoard[3] == fieldNumber))
					{
						drawBitmap(canvas, gamePawnBitmaps[gameBoard[fieldNumber][BOARD_PAWN]], x - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], y - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_PAWN_WIDTH + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_PAWN_HEIGHT + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, 1f, 0);
						drawBitmap(canvas, gamePawnSelectorBitmap, x - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], y - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_SELECTOR_WIDTH + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_SELECTOR_HEIGHT + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, 1f, 0);
					}
					else
					{
						drawBitmap(canvas, gamePawnBitmaps[gameBoard[fieldNumber][BOARD_PAWN]], x, y, GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);
					}
				}

				if(gameBoard[fieldNumber][BOARD_MOVE] != -1)
				{
					drawBitmap(canvas, gamePawnBitmaps[gameBoard[fieldNumber][BOARD_MOVE]], pawnAnimPosX, pawnAnimPosY, GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);
				}
			}

			if(gameBoard[fieldNumber][BOARD_FALL1] != -1)
			{
				int x2 = 0;
				int y2 = 0;

				if(tableFall[fNum] == 0)
				{
					x2 = x + GFX_FALL_OFFSET_X0;
					y2 = y + GFX_FALL_OFFSET_Y0;
				}
				else if(tableFall[fNum] == 1)
				{
					x2 = x + GFX_FALL_OFFSET_X1;
					y2 = y + GFX_FALL_OFFSET_Y1;
				}
				else if(tableFall[fNum] == 2)
				{
					x2 = x + GFX_FALL_OFFSET_X2;
					y2 = y + GFX_FALL_OFFSET_Y2;
				}
				else if(tableFall[fNum] == 3)
				{
					x2 = x + GFX_FALL_OFFSET_X3;
					y2 = y + GFX_FALL_OFFSET_Y3;
				}

				// Each player has eight fall frames, two per direction. FALL1 takes the even frame
				// and FALL2 the odd one, so direction 2 for player 1 gives frames 12 and 13. The
				// else-if chain shows only one fall stage per field.
				int fallNumber = tableFall[fNum]*2 + gameBoard[fieldNumber][BOARD_FALL1]*8;

				drawBitmap(canvas, gamePawnFallBitmaps[fallNumber], x2, y2, GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);
			}
			else if(gameBoard[fieldNumber][BOARD_FALL2] != -1)
			{
				int x2 = 0;
				int y2 = 0;

				if(tableFall[fNum] == 0)
				{
					x2 = x + GFX_FALL_OFFSET_X0;
					y2 = y + GFX_FALL_OFFSET_Y0;
				}
				else if(tableFall[fNum] == 1)
				{
					x2 = x + GFX_FALL_OFFSET_X1;
					y2 = y + GFX_FALL_OFFSET_Y1;
				}
				else if(tableFall[fNum] == 2)
				{
					x2 = x + GFX_FALL_OFFSET_X2;
					y2 = y + GFX_FALL_OFFSET_Y2;
				}
				else if(tableFall[fNum] == 3)
				{
					x2 = x + GFX_FALL_OFFSET_X3;
					y2 = y + GFX_FALL_OFFSET_Y3;
				}

				int fallNumber = tableFall[fNum]*2+1 + gameBoard[fieldNumber][BOARD_FALL2]*8;

				drawBitmap(canvas, gamePawnFallBitmaps[fallNumber], x2, y2, GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);
			}
			else if(gameBoard[fieldNumber][BOARD_FALL3] != -1)
			{
				int x1 = 0;
				int y1 = 0;

				if(tableFall[fNum] == 0)
				{
					x1 = x + GFX_FALL_OFFSET_X0 + GFX_FALL_STANDING_OFFSET_X;
					y1 = y + GFX_FALL_OFFSET_Y0 + GFX_FALL_STANDING_OFFSET_Y;
				}
				else if(tableFall[fNum] == 1)
				{
					x1 = x + GFX_FALL_OFFSET_X1 + GFX_FALL_STANDING_OFFSET_X;
					y1 = y + GFX_FALL_OFFSET_Y1 + GFX_FALL_STANDING_OFFSET_Y;
				}
				else if(tableFall[fNum] == 2)
				{
					x1 = x + GFX_FALL_OFFSET_X2 + GFX_FALL_STANDING_OFFSET_X;
					y1 = y + GFX_FALL_OFFSET_Y2 + GFX_FALL_STANDING_OFFSET_Y;
				}
				else if(tableFall[fNum] == 3)
				{
					x1 = x + GFX_FALL_OFFSET_X3 + GFX_FALL_STANDING_OFFSET_X;
					y1 = y + GFX_FALL_OFFSET_Y3 + GFX_FALL_STANDING_OFFSET_Y;
				}

				drawBitmap(canvas, gamePawnBitmaps[gameBoard[fieldNumber][BOARD_FALL3]], x1, y1, GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);
			}

		}
		else
		{
			// Home points come from the 40+ rows. Field 52 with rotation 1 gives fNum
			// (52+40−10)%40 = 2, which is table index 42.
			x += tablePosX[(fNum + 40)] + boardPosCorrX;
			y += tablePosY[(fNum + 40)] + boardPosCorrY;

			if(gameHome[fieldNumber/10 - 4][fieldNumber%10][HOME_PAWN] != -1)
			{
				if(	gameState == GAME_CHOOSE_PAWN &&
						(playerPawnsOnBoard[0] == fieldNumber ||
						playerPawnsOnBoard[1] == fieldNumber ||
						playerPawnsOnBoard[2] == fieldNumber ||
						playerPawnsOnBoard[3] == fieldNumber))
				{
					drawBitmap(canvas, gamePawnBitmaps[fieldNumber/10 - 4], x - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], y - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_PAWN_WIDTH + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_PAWN_HEIGHT + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, 1f, 0);
					drawBitmap(canvas, gamePawnSelectorBitmap, x - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], y - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_SELECTOR_WIDTH + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, GFX_SELECTOR_HEIGHT + boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2, 1f, 0);
				}
				else
				{
					drawBitmap(canvas, gamePawnBitmaps[fieldNumber/10 - 4], x, y, GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);
				}
			}

			if(gameHome[fieldNumber/10 - 4][fieldNumber%10][HOME_MOVE] != -1)
			{
				drawBitmap(canvas, gamePawnBitmaps[fieldNumber/10 - 4], pawnAnimPosX, pawnAnimPosY, GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);
			}
		}
	}


	/**
	 * tableOrder lists table indices in the order they should be painted. Adding the rotation
	 * turns each index into a logical field, and drawPawn subtracts it again. For example, entry 5
	 * with rotation 1 is field 15, which maps back to index 5. Home entry 52 with rotation 1
	 * becomes field 62.
	 */
	private void drawPawns(Canvas canvas, int offsetX, int offsetY)
	{
		int i;

		for(i=0;i<56;i++)
		{
			int fNum = 0;

			if(tableOrder[i] <= 39)
			{
				fNum = (tableOrder[i] + boardRotation * 10) % 40;
			}
			else
			{
				fNum = (tableOrder[i] + boardRotation * 10) % 40 + 40;
			}

			drawPawn(canvas, fNum, offsetX, offsetY);
		}
	}

	private void drawInsertPawn(Canvas canvas)
	{
		if(gameState == GAME_INSERTING_PAWN)
		{
			if(pawnAnimPhase > 0 && pawnAnimPhase < 4)
			{
				int flyHeight = 0;
				
				// Phases 1 and 3 lift the pawn 16 px, and phase 2 lifts it 32 px. Each phase also
				// moves it one step along the animation factors.
				if((pawnAnimPhase-1)%2 == 0)
				{
					flyHeight = 1;
				}
				else
				{
					flyHeight = 2;
				}
				
				drawBitmap(canvas, gamePawnBitmaps[actualPlayer], pawnAnimPosX + pawnAnimFactorX * pawnAnimPhase, pawnAnimPosY + pawnAnimFactorY * pawnAnimPhase + (flyHeight * -16), GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);
			}
		}
	}

	private void drawPenaltyPawn(Canvas canvas)
	{
		if(gameState == GAME_PENALTY_MOVE)
		{
			// Penalty hops run for phases 1 to 5, with the height for phase p taken from
			// penaltyAnimY[p−1].
			if(pawnAnimPhase > 0 && pawnAnimPhase < 6)
			{
				if(pawnAnimPhase > 0)
				{
					drawBitmap(canvas, gamePawnBitmaps[actualPlayer], pawnAnimPosX + pawnAnimFactorX * pawnAnimPhase, pawnAnimPosY + pawnAnimFactorY * pawnAnimPhase + (penaltyAnimY[pawnAnimPhase - 1] * -16), GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);
				}
			}
		}
	}

	private void drawFallingPawn(Canvas canvas)
	{
		if(gameState == GAME_RESTORE_PAWN)
		{
			// The fall is shown in phases 12 to 16, which become steps 1 to 5 relative to the
			// start. These steps index fallingAnimY at positions 0 to 4.
			if(pawnAnimPhase > 11 && pawnAnimPhase < 17)
			{
				drawBitmap(canvas, gamePawnBitmaps[pawnAnimPlayer], pawnAnimPosX + pawnAnimFactorX * (pawnAnimPhase-11) + pawnAnimOffsetX, pawnAnimPosY + pawnAnimFactorY * (pawnAnimPhase-11) + (fallingAnimY[pawnAnimPhase - 11 - 1] * -16) + pawnAnimOffsetY, GFX_PAWN_WIDTH, GFX_PAWN_HEIGHT, 1f, 0);


			}
		}

	}

	private void drawSelectorPath(Canvas canvas)
	{
		if(gameState == GAME_CHOOSE_PAWN && humanPlayer == 1)
		{
			for(int i=0; i<4; i++)
			{
				if(selectorActive[i] != -1)
				{
					int fieldNumber = (selectorActive[i] + 40 - boardRotation * 10) % 40;
					
					if(selectorActive[i] > 39)
					{
						fieldNumber = (selectorActive[i] + 40 - boardRotation*10) % 40 + 40;
					}					
					
					// The vector runs from the selector corner to the pawn field, offset by half a
					// selector.
					int dx = tablePosX[fieldNumber] - selectorPosX[i] + GFX_SELECTOR_WIDTH/2;
					int dy = tablePosY[fieldNumber] - selectorPosY[i] + GFX_SELECTOR_HEIGHT/2;

					// Number of path dots from the Manhattan length in 26 px steps, capped at 10.
					// Example: dx 130 and dy 52 give 7 dots.
					int dotCount = (Math.abs(dx) + Math.abs(dy)) / 26;

					if(dotCount >= 10)
					{
						dotCount = 10;
					}

					if(selecorBlink[i] == 1)
					{
						// While a selector is pressed, its dot phase (0 to 15) is frozen.
						// Otherwise it advances one sixteenth of a step per frame, so the dots
						// slide toward the pawn.
						selectorPathAnim[i] = selectorPathAnim[i] % 16;
					}
					else
					{
						selectorPathAnim[i] = (selectorPathAnim[i] + 1) % 16;
					}

					// The step comes from integer division before it becomes a float. dx 130 with
					// 7 dots gives 18, not 18.57.
					float stepX = dx/dotCount;
					float stepY = dy/dotCount;
					
					for(int g=0;g<dotCount;g++)
					{
						float alpha = 1f;
						
						if(selectorButtonAnim[i] >= 6)
						{
							alpha = 1f;
						}
						else
						{
							alpha = selectorButtonAnim[i]/6f;
						}

						// Dot g is 26−g px wide and shifted by g, so dots shrink along the path.
						// They fade in with the button's grow animation until it reaches 6.
						drawBitmap(canvas, gameSelectorBitmaps[2], boardPosCorrX + selectorPosX[i] + g*stepX - 13 + g + selectorPathAnim[i] * stepX/16f, boardPosCorrY + selectorPosY[i] + g*stepY - 13 + g + selectorPathAnim[i] * stepY/16f, 26-g, 26-g, alpha, 0);
					}
				}
			}
		}
	}

	private void drawSelectorButton(Canvas canvas)
	{
		if(gameState == GAME_CHOOSE_PAWN && humanPlayer == 1)
		{
			for(int i=0; i<4; i++)
			{
				if(selectorActive[i] != -1)
				{
					// The button is scaled by a percentage from selectorAnimFactor, taken at the
					// current animation step, applied to the 92 px size and to the offset.
					float buttonX = boardPosCorrX + selectorPosX[i] + selectorAnimFactor[selectorButtonAnim[i]] * SELECTOR_OFFSET_X/100f;
					float buttonY = boardPosCorrY + selectorPosY[i] + selectorAnimFactor[selectorButtonAnim[i]] * SELECTOR_OFFSET_Y/100f;
					float buttonWidth = (92f * selectorAnimFactor[selectorButtonAnim[i]])/100f;
					float buttonHeight = (92f * selectorAnimFactor[selectorButtonAnim[i]])/100f;

					drawBitmap(canvas, gameSelectorBitmaps[selecorBlink[i]], buttonX, buttonY, buttonWidth, buttonHeight, 1f, 0);
				}

				// Inactive selectors are parked at step 9. Active ones loop steps 6 to 19,
				// wrapping from 20 back to 6, and stay at 13 while pressed. Below 5 they grow one
				// step per frame, but only while the overlay is closed.
				if(selectorActive[i] == -1)
				{
					selectorButtonAnim[i] = 9;
				}
				else
				{
					if(selectorButtonAnim[i] >= 5)
					{
						if(selecorBlink[i] == 1)
						{
							selectorButtonAnim[i] = 13;
						}
						else
						{
							selectorButtonAnim[i] += 1;
							if(selectorButtonAnim[i] > 19)
							{
								selectorButtonAnim[i] = 6;
							}
						}
					}
					else
					{
						if(dicingOffsetCounter == 0)
						{
							if(selectorButtonAnim[i] < 5)
							{
								selectorButtonAnim[i] += 1;
								return;
							}
						}
					}
				}
			}
		}
	}

	private void drawDice(Canvas canvas, int diceNumber, float x, float y, float z, float angle)
	{
		// The shadow is 72 px and the dice 62 px, both centred on (x, y) and turned by the same
		// angle. The shadow is additionally shifted by the base shadow offsets.
		drawBitmap(canvas, gameDiceShadowBitmap, GFX_DICE_SHADOW_OFFSET_X + x - 36, GFX_DICE_SHADOW_OFFSET_Y + y - 36, 72, 72, 1f, angle);

		drawBitmap(canvas, gameDiceBitmaps[diceNumber], x-31, y-31, 62, 62, 1f, angle);

	}

	private void drawRealPlayerDicing(Canvas canvas)
	{
		if(gameState == GAME_REAL_PLAYER_DICING)
		{
				// The rolling dice is drawn at its animation point, moved down by boardOffsetY.
				drawDice(canvas, diceAnimIndex, diceAnimPosX, diceAnimPosY + boardOffsetY, 0, diceAnimCurrentAngle);

				if(showDiceMessage > 0)
				{
					int indicatorFrame = -1;

					// The shake counter cycles 0 to 15. Steps 4–7 show frame 0, 8–11 frame 1 and
					// 12–15 frame 2, while 0–3 show nothing, so the indicator blinks. The four
					// copies are turned 0, 90, 270 and 180 degrees around the dice area.
					if(dicingShakeCounter > 11)
					{
						indicatorFrame = 2;
					}
					else if(dicingShakeCounter > 7)
					{
						indicatorFrame = 1;
					}
					else if(dicingShakeCounter > 3)
					{
						indicatorFrame = 0;
					}

					if(dicingShakeCounter > 3)
					{
						drawBitmap(canvas, gameDiceIndicatorBitmaps[indicatorFrame], 250, 90, 115, 103, 1f, 0);
						drawBitmap(canvas, gameDiceIndicatorBitmaps[indicatorFrame], 440, 90, 115, 103, 1f, 90);
						drawBitmap(canvas, gameDiceIndicatorBitmaps[indicatorFrame], 250, 260,  115, 103, 1f, 270);
						drawBitmap(canvas, gameDiceIndicatorBitmaps[indicatorFrame], 440, 260,  115, 103, 1f, 180);
					}

					dicingShakeCounter = (dicingShakeCounter+1)%16;
				}
		}
	}

	private void drawDicingBrokenScreen(Canvas canvas)
	{
		if(dicingBrokenCounter > 0)
		{
			float alpha = 1f;

			// The overlay stays opaque above 15 and then fades in steps of 1/15. A counter of 6
			// gives alpha 0.4. The counter falls by one for each painted frame.
			if(dicingBrokenCounter > 15)
			{
				alpha = 1f;
			}
			else
			{
				alpha = dicingBrokenCounter*2/30f;
			}

			drawBitmap(canvas, gameDiceBrokenBitmap, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, alpha, 0);

			dicingBrokenCounter--;
		}
	}

	private void drawDiceInfo(Canvas canvas)
	{
		if((gameState == GAME_THROW_DICE && diceThrowen == 1) ||
			gameState == GAME_INSERT_PAWN ||
			gameState == GAME_INSERTING_PAWN ||
			gameState == GAME_INSERT_PAWN_NEXT ||
			gameState == GAME_CHOOSE_PAWN ||
			(gameState == GAME_MOVE_PAWN) ||
			gameState == GAME_MOVE_PAWN_NEXT ||
			gameState == GAME_PENALTY ||
			gameState == GAME_PENALTY_MOVE ||
			gameState == GAME_CANNOT_MOVE ||
		    gameState == GAME_RESTORE_PAWN)
		{
			// Blends the resting spot with the dice animation point by dicingOffsetCounter out of
			// 7. At 0 the dice sits at rest, and at 7 it is on the dice. At 3, with diceAnimPosY
			// 240, y is about (4·330+3·240)/7 ≈ 291.
			float ox = (((BOARD_OFFSET_COUNTER_MAX - dicingOffsetCounter) * DICE_INFO_POS_X + diceAnimPosX * dicingOffsetCounter)/BOARD_OFFSET_COUNTER_MAX);
			float oy = (((BOARD_OFFSET_COUNTER_MAX - dicingOffsetCounter) * DICE_INFO_POS_Y + diceAnimPosY * dicingOffsetCounter)/BOARD_OFFSET_COUNTER_MAX);

			// The angle eases back to zero by DICEINFO_ANGLE_SPEED each frame and is clamped so it
			// never crosses zero.
			if(diceAnimCurrentAngle < 0)
			{
				diceAnimCurrentAngle += DICEINFO_ANGLE_SPEED;
				if(diceAnimCurrentAngle > 0)
				{
					diceAnimCurrentAngle = 0;
				}
			}
			else if(diceAnimCurrentAngle > 0)
			{
				diceAnimCurrentAngle -= DICEINFO_ANGLE_SPEED;
				if(diceAnimCurrentAngle < 0)
				{
					diceAnimCurrentAngle = 0;
				}
			}

			drawDice(canvas, dice-1, ox, oy, 0, diceAnimCurrentAngle);
		}
	}

	private void drawRanking(Canvas canvas, int offsetX, int offsetY)
	{
		// Only players with a nonzero type get a row, and counter advances only for them, so rows
		// stay packed 70 px apart without gaps.
		int counter = 0;
		
		for(int i=0;i<4;i++)
		{
			
			if(gamePlayerType[i] != 0)
			{
				// The pulsing highlight goes to the current player outside dicing and results.
				// During results it goes instead to the player whose score is being shown.
				if(i == actualPlayer && gameState != GAME_REAL_PLAYER_DICING && gameState != GAME_RESULTS)
				{
					drawBitmap(canvas, gamePlayerButton[i], 5 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], counter*GFX_HUD_OFFSET  + 5 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 150 + boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter]*2, 68 + boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter]*2, 1f, 0);
				}
				else if(gameState == GAME_RESULTS && actualScorePlayer < 4 && i == playersScoreOrder[actualScorePlayer])
				{
					drawBitmap(canvas, gamePlayerButton[playersScoreOrder[actualScorePlayer]], 5 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], counter*GFX_HUD_OFFSET + 5 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 150 + boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter]*2, 68 + boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter]*2, 1f, 0);
				}
				else
				{
					drawBitmap(canvas, gamePlayerButton[i], 5, counter*GFX_HUD_OFFSET + 5, 150, 68, 1f, 0);
				}

				float size = 26f;

				// The name font starts at 26 and drops one step at a time until the name fits
				// within 90 px.
				while(getTextWidth(gamePlayerName[i], size) > 90)
				{
					size = size - 1;
				}

				drawText(canvas, gamePlayerName[i], size, Color.WHITE, GFX_HUD_POS_X4, counter*GFX_HUD_OFFSET + GFX_HUD_POS_Y4, false, true);

				if(gamePlayerType[i] == 2)
				{
					drawBitmap(canvas, gameRankingPhoneBitmap, offsetX + GFX_HUD_POS_X3, offsetY + GFX_HUD_POS_Y3 + counter*GFX_HUD_OFFSET, 30, 31, 1f, 0);
				}

				counter++;
			}
		}
	}

	private void drawResults(Canvas canvas)
	{
		if(actualScorePlayer < 4)
		{
			// Four copies of the scored player's bar, turned 0, 90, 180 and 270 degrees, tile a
			// 224 px square from (353, 128) to (577, 352), centred on x 465.
			drawBitmap(canvas, gameResultBarBitmap[playersScoreOrder[actualScorePlayer]], 353, 128, 112, 112, 1f, 0);
			drawBitmap(canvas, gameResultBarBitmap[playersScoreOrder[actualScorePlayer]], 465, 128, 112, 112, 1f, 90);
			drawBitmap(canvas, gameResultBarBitmap[playersScoreOrder[actualScorePlayer]], 465, 240, 112, 112, 1f, 180);
			drawBitmap(canvas, gameResultBarBitmap[playersScoreOrder[actualScorePlayer]], 353, 240, 112, 112, 1f, 270);
		}

		if(gameState == GAME_RESULTS)
		{
			if(actualScorePlayer < 4)
			{
				if(gamePlayerType[playersScoreOrder[actualScorePlayer]] != 0)
				{
					int pointX = 465;

					// Name, time, moves and sixes are centred on x 465 at y 176, 240, 272 and 304.
					drawText(canvas, TEXT_CONST_RPLR + ": " + gamePlayerName[playersScoreOrder[actualScorePlayer]], 24f, Color.WHITE, pointX, 176, true, true);

					drawText(canvas, TEXT_CONST_RTME + ": " + convertTimeToStringTime(playersTime[playersScoreOrder[actualScorePlayer]]), 24f, Color.WHITE, pointX, 240, true, true);
					drawText(canvas, TEXT_CONST_RMVS + ": " + playersMove[playersScoreOrder[actualScorePlayer]], 24f, Color.WHITE, pointX, 272, true, true);
					drawText(canvas, TEXT_CONST_RSIX + ": " + playersSix[playersScoreOrder[actualScorePlayer]], 24f, Color.WHITE, pointX, 304, true, true);
				}
			}
		}
	}


	private void drawMessage(Canvas canvas)
	{
		// Messages are shown only while the dicing overlay is closed. Apart from the winner
		// message, they appear only when humanPlayer is 1.
		if(dicingOffsetCounter == 0)
		{
			if(gameState == GAME_NEXT_PLAYER && humanPlayer == 1)
			{
				drawTextBar(canvas, gamePlayerName[actualPlayer] + TEXT_CONST_GTRN);
			}
			else if(gameState == GAME_THROW_DICE && humanPlayer == 1)
			{
				if(forcedMove == 0 && diceThrowen == 0)
				{
					// With the extra rule 0 on and the triple-throw mode active, the prompt shows
					// the current number of dice.
					if(gameAdditionalRules[0] && trippleThrow == 1)
					{
						drawTextBar(canvas, TEXT_CONST_GT3D + numberOfDices);
					}
					else
					{
						drawTextBar(canvas, TEXT_CONST_GTDC);
					}
				}
				else
				{
					if(diceThrowen == 0)
					{
						drawTextBar(canvas, TEXT_CONST_GCDA);
					}
				}
			}
			else if(gameState == GAME_PENALTY && humanPlayer == 1)
			{
				drawTextBar(canvas, TEXT_CONST_GPNT);
			}
			else if(gameState == GAME_CANNOT_MOVE && humanPlayer == 1)
			{
				drawTextBar(canvas, TEXT_CONST_GUTM);
			}
			else if(gameState == GAME_WINNER)
			{
				drawTextBar(canvas, gamePlayerName[playersScoreOrder[0]] + " " + TEXT_CONST_GFNS);
			}
		}
	}

	private void drawTextBar(Canvas canvas, String text)
	{
		// Stores the width in the field so pointerCheckRegion can size its hit box. With width
		// 200, the text starts at x 300 and the bar runs from 340 to 600, between y 170 and 250.
		width = getTextWidth(text, 26f);

		float x = (SCREEN_WIDTH - width) / 2;
		float y = 226;

		int j = 0;

		// j ends below 4 only if some still-playing player has type 1. Otherwise the bar is drawn
		// only at end of turn or for a winner.
		for(j = 0; j < 4; j++)
		{
			if(playersStillPlaying[j] == 1)
			{
				if(gamePlayerType[j] == 1)
				{
					break;
				}
			}
		}

		if(gameState == GAME_WINNER)
		{
			// Even message bitmaps are the static bars for each player's colour. The winner's
			// colour comes from the first entry of the score order.
			drawBitmap(canvas, gameMessageBitmaps[playersScoreOrder[0] * 2], x + GFX_MESSAGE_BAR_OFFSET_X - 30, y + GFX_MESSAGE_BAR_OFFSET_Y, 60 + width, GFX_MESSAGE_BAR_HEIGHT, 1f, 0);
			drawText(canvas, text);

			// The width is kept in messageAnimTempWidth after each drawn bar.
			messageAnimTempWidth = width;
		}
		else if(j < 4 || gameState == GAME_END_OF_TURN)
		{
			drawBitmap(canvas, gameMessageBitmaps[actualPlayer * 2], x + GFX_MESSAGE_BAR_OFFSET_X - 30, y + GFX_MESSAGE_BAR_OFFSET_Y, 60 + width, GFX_MESSAGE_BAR_HEIGHT, 1f, 0);
			drawText(canvas, text);

			messageAnimTempWidth = width;
		}
	}

	private void drawMessageAnimation(Canvas canvas)
	{
		if(humanPlayer == 1)
		{
			if(messageAnimCounter < GFX_MESSAGE_ANIM_MAX)
			{
				// The odd bitmap for the current player grows 2 px per counter step and fades as
				// (16−counter)/16, so counter 8 gives alpha 0.5. It stops once the counter reaches
				// GFX_MESSAGE_ANIM_MAX, since the counter advances by GFX_MESSAGE_ANIM_SPEED per
				// frame.
				float width = messageAnimWidth + messageAnimCounter * 2;
				float alpha = (16 - messageAnimCounter)/16f;

				float x = (SCREEN_WIDTH - width) / 2;
				float y = 226;

				drawBitmap(canvas, gameMessageBitmaps[actualPlayer * 2 + 1], x + GFX_MESSAGE_BAR_OFFSET_X - messageAnimCounter - 30, y - messageAnimCounter + GFX_MESSAGE_BAR_OFFSET_Y, 60 + width + messageAnimCounter * 2, GFX_MESSAGE_BAR_HEIGHT + messageAnimCounter * 2, alpha, 0);

				messageAnimCounter += GFX_MESSAGE_ANIM_SPEED;
			}
		}
	}
}
