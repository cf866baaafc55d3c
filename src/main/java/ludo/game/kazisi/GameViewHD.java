/*
 * Draws a four-player Ludo-style board and handles its touches on a fixed 1280 x 752 layout, as a
 * GameView subclass that supplies this layout's constants, coordinate tables, bitmaps and drawing
 * routines. setRotation uses mainActivity.optionsBoardRotation to pick one of two sets of cell and
 * base coordinates, pawn sizes and bitmaps, and the getters hand the active tables to the parent
 * class. Touches enter through gamePointerReleased, which mostly sets makeAction or gameState;
 * when gameScreenScaled is set, the hit tests first map touch points back onto the 1280 x 752
 * layout. The paint overrides layer the background, dicing screen, board, pawns, messages, ranking
 * and results, all driven by inherited state such as gameState, boardRotation, dicingOffsetCounter
 * and the animation counters.
 */
package ludo.game.kazisi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Everything here works in 1280 x 752 layout pixels. Board cells are stored as screen indices,
 * which are game positions turned back by boardRotation quarters so that the table coordinates
 * stay fixed while the board view rotates.
 */
public class GameViewHD extends GameView {
	// Creating variables with sizes
    private final static int SCREEN_WIDTH = 1280;
    /**
     * With SCREEN_WIDTH, these define the layout size. onSizeChanged compares the real view size
     * against them to set gameScreenScaled, and the hit tests scale touches by them.
     */
    private final static int SCREEN_HEIGHT = 752;
    /**
     * With RESULT_HEIGHT, these set the results box that gamePointerReleased accepts taps in. It
     * is centred on the layout: x runs from (1280 - 960) / 2 = 160 to (1280 + 960) / 2 = 1120, and
     * y from 94 to 658.
     */
    private final static int RESULT_WIDTH = 960;
    private final static int RESULT_HEIGHT = 564;	
    /**
     * The dice start point is the layout centre (1280 / 2, 752 / 2). drawDiceInfo also uses the Y
     * value as the dice rest height.
     */
    protected final static int GFX_DICE_POS_START_X = 640;
	protected final static int GFX_DICE_POS_START_Y = 376;
	/**
	 * drawDice passes these two values in the width and height slots of the drawing call, the same
	 * slots where full-screen draws pass SCREEN_WIDTH and SCREEN_HEIGHT. Both the dice and its
	 * shadow are therefore drawn 126 pixels square.
	 */
	private final static int DICE_BOUNCE_OFFSET_X = 126;
	private final static int DICE_BOUNCE_OFFSET_Y = 126;
	/**
	 * These are the offsets of the phone icon within a ranking row when rotation is on; a row at
	 * index n puts it at (110, 20 + n * 70).
	 */
	private final static int GFX_HUD_POS_X3 = 110;
    private final static int GFX_HUD_POS_Y3 = 20;
    private final static int GFX_HUD_POS_X4 = 20;
    private final static int GFX_HUD_POS_Y4 = 40;	
    private final static int GFX_HUD_OFFSET = 70;
    private final static int DICE_INFO_POS_Y = 376;
    /**
     * dicingOffsetCounter at this value means the dicing screen has fully slid in. It is also the
     * divisor that turns the counter into a 0..1 blend in drawDiceInfo.
     */
    private final static int BOARD_OFFSET_COUNTER_MAX = 10;	
	/**
	 * This is the centre point of the shake text that paintGameDicingBackground draws during
	 * real-player dicing.
	 */
	protected final static int DICING_SHAKE_TXT_POS_CENTER_X = 680;
	protected final static int DICING_SHAKE_TXT_POS_CENTER_Y = 401;
	/**
	 * This is the height of the message bar bitmap. drawTextBar draws the bar 60 pixels wider than
	 * the text.
	 */
	private final static int GFX_MESSAGE_BAR_HEIGHT = 80;
    /**
     * Combined with drawTextBar's x = (1280 - w) / 2 + 60, the bar's left edge lands at (1280 - w)
     * / 2 - 30. The bar is w + 60 wide, so it is centred on x = 640 with a 30-pixel margin on each
     * side of the text.
     */
    private final static int GFX_MESSAGE_BAR_OFFSET_X = -60;
    private final static int GFX_MESSAGE_BAR_OFFSET_Y = -52;	
    /**
     * When two pawns share a cell, each is pushed 15 pixels diagonally away from the cell point in
     * opposite directions so that both stay visible.
     */
    private final static int GFX_DOUBLE_OFFSET_X = 15;
    private final static int GFX_DOUBLE_OFFSET_Y = 15;
    /**
     * These shift a cell point to the top-left corner where a pawn bitmap is drawn. The same
     * shifted point is the origin of the 92 x 92 touch box in pointerCheckSelectedPawn2.
     */
    private final static int GFX_PAWN_SELECTOR_OFFSET_X = -8;
    private final static int GFX_PAWN_SELECTOR_OFFSET_Y = -22;	
	
	// Creating pawn position on every cell
	private final static int[] GFX_TABLE_POSX =
    {   377, 378, 379, 381, 383, 315, 248, 179, 112, 116, 122, 187, 254, 319, 385, 385,
		385, 386, 387, 451, 515, 516, 517, 518, 519, 585, 650, 716, 782, 787, 792, 725,
		656, 589, 521, 522, 523, 524, 525, 451, 451, 451, 451, 451,  -1,  -1,  -1,  -1,
		-1,  -1, 183, 252, 317, 384,  -1,  -1,  -1,  -1,  -1,  -1, 451, 451, 451, 451,
		-1,  -1,  -1,  -1,  -1,  -1, 720, 653, 587, 520
    }; 
	
	// Creating pawn position on every cell
	private final static int[] GFX_TABLE_POSY =	
	{
		703, 635, 567, 499, 436, 436, 436, 436, 436, 375, 314, 314, 314, 314, 314, 255,
		197, 143, 90, 90, 90, 143, 197, 254, 312, 312, 312, 312, 312, 375, 436, 436,
		436, 436, 436, 499, 567, 635, 703, 703, 635, 567, 499, 436,  -1,  -1,  -1,  -1,
		 -1,  -1, 375, 375, 375, 375,  -1,  -1,  -1,  -1,  -1,  -1, 143, 197, 255, 314,
		 -1,  -1,  -1,  -1,  -1,  -1, 375, 375, 375, 375
	};
	
	// Creating pawn position on every cell without rotation
	private final static int[] GFX_TABLE_POSX_NO_ROTATE = 
	{
		322, 322, 322, 322, 322, 258, 194, 130, 66, 66, 66, 130, 194, 258, 322, 322,
		322, 322, 322, 384, 455, 455, 455, 455, 455, 519, 583, 647, 711, 711, 711, 647,
		583, 519, 455, 455, 455, 455, 455, 391, 391, 391, 391, 391,  -1,  -1,  -1,  -1,
		 -1,  -1, 130, 194, 258, 322,  -1,  -1,  -1,  -1,  -1,  -1, 391, 391, 391, 391,
		 -1,  -1,  -1,  -1,  -1,  -1, 649, 583, 516, 452
	};	
	
	// Creating pawn position on every cell without rotation
	private final static int[] GFX_TABLE_POSY_NO_ROTATE = 
	{
		755, 691, 627, 563, 499, 499, 499, 499, 499, 435, 371, 371, 371, 371, 371, 307,
		243, 179, 115, 115, 115, 179, 243, 308, 371, 371, 371, 371, 371, 435, 499, 499,
		499, 499, 499, 563, 628, 691, 755, 755, 691, 628, 563, 495,  -1,  -1,  -1,  -1,
		 -1,  -1, 435, 435, 435, 435,  -1,  -1,  -1,  -1,  -1,  -1, 179, 243, 307, 371,
		 -1,  -1,  -1,  -1,  -1,  -1, 435, 435, 435, 435
	};
	
	// Creating base pawn position on every base
	private final static int[] GFX_BASE_POSX = 
	{
		89, 160, 83, 155, 134, 196, 130, 192, 708, 770, 712, 770, 742, 813, 747 ,821
	};	

	// Creating base pawn position on every base
	private final static int[] GFX_BASE_POSY = 
	{
		636, 636, 708, 708, 86, 86, 140, 140, 86, 86, 140, 140, 636, 636, 708, 708
	};	

	// Creating base pawn position on every base without rotation
	private final static int[] GFX_BASE_POSX_NO_ROTATE = 
	{
		64, 130, 64, 130, 64, 130, 64, 130, 648, 714, 648, 714, 648, 714, 648 ,714
	};	

	// Creating base pawn position on every base without rotation
	private final static int[] GFX_BASE_POSY_NO_ROTATE = 
	{
		689, 689, 755, 755, 119, 119, 185, 185, 119, 119, 185, 185, 689, 689, 755, 755
	};

	/**
	 * These are static and not final because setRotation overwrites them: 67 x 109 for the rotated
	 * pawn art and 78 x 57 for the flat art. They only matter where a pawn, selector or penalty
	 * marker is drawn at an explicit, enlarged size.
	 */
	private static int GFX_PAWN_WIDTH = 67;
	private static int GFX_PAWN_HEIGHT = 109;	
	
	// Active position tables, switched in setRotation
	private static int[] tablePosX = GFX_TABLE_POSX;
	/**
	 * All four active tables are static, so every GameViewHD instance shares the last choice made
	 * by setRotation. Cell tables hold 74 entries: indices 0-39 are track cells, and home lanes
	 * sit at 40 + 10 * p up to 43 + 10 * p, with -1 filling the unused gaps. Base tables hold 16
	 * entries, four per base.
	 */
	private static int[] tablePosY = GFX_TABLE_POSY;
	private static int[] basePosX = GFX_BASE_POSX;
	private static int[] basePosY = GFX_BASE_POSY;
	
    /**
     * These are the four corner badges that drawRanking uses when board rotation is off;
     * initGameGraphics1 fills them.
     */
    protected Bitmap[] gamePlayerButtonNoRotate;
   
	/**
	 * This is the full-screen board drawn at (0, 0) when board rotation is off, in place of the
	 * per-rotation backgrounds.
	 */
	protected Bitmap gameBackgroundBitmapNoRotate;
	
	/**
	 * Calls the parent loader first, then decodes the extra badge and background bitmaps with the
	 * inherited decode options.
	 */
	@Override
	protected void initGameGraphics1() {
		super.initGameGraphics1();
		// Initialize game graphics 1
		gamePlayerButtonNoRotate = new Bitmap[4];
		gamePlayerButtonNoRotate[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pt0, options);
		gamePlayerButtonNoRotate[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pt1, options);
		gamePlayerButtonNoRotate[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pt2, options);
		gamePlayerButtonNoRotate[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pt3, options);
		gameBackgroundBitmapNoRotate = BitmapFactory.decodeResource(getResources(), R.drawable.plansza, options);	
	}
	
	// Method to set rotation
	@Override
	protected void setRotation() {
		// Each branch swaps the coordinate tables, the pawn size and the bitmaps together, so that
		// cell positions and sprite art always match. Message slots 0 and 1 get the same images in
		// both branches, while slots 2-7 differ. The bar code reads slot actualPlayer * 2 and the
		// animation reads slot actualPlayer * 2 + 1, so the eight slots cover four players.
		if (mainActivity.optionsBoardRotation) {
			GFX_PAWN_WIDTH = 67;
			GFX_PAWN_HEIGHT = 109;	
			basePosX = GFX_BASE_POSX;
			basePosY = GFX_BASE_POSY;
			tablePosX = GFX_TABLE_POSX;
			tablePosY = GFX_TABLE_POSY;			
			gamePawnBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.gpw0, options);		
			gamePawnBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.gpw1, options);		
			gamePawnBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.gpw2, options);		
			gamePawnBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.gpw3, options);
			gamePawnPenaltyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gppe, options);
			gamePawnSelectorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gpse, options);
			gameMessageBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.gms0, options);
			gameMessageBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.gms1, options);
			gameMessageBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.gms2, options);
			gameMessageBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.gms3, options);
			gameMessageBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.gms4, options);
			gameMessageBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.gms5, options);
			gameMessageBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.gms6, options);
			gameMessageBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.gms7, options);		
		} else {
			// The flat pawn art is wider than it is tall, unlike the 67 x 109 rotated art.
			GFX_PAWN_WIDTH = 78;
			GFX_PAWN_HEIGHT = 57;	
			basePosX = GFX_BASE_POSX_NO_ROTATE;
			basePosY = GFX_BASE_POSY_NO_ROTATE;
			tablePosX = GFX_TABLE_POSX_NO_ROTATE;
			tablePosY = GFX_TABLE_POSY_NO_ROTATE;
			gamePawnBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pion_czarny, options);		
			gamePawnBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pion_zolty, options);		
			gamePawnBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pion_zielony, options);		
			gamePawnBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pion_czerwony, options);
			gamePawnPenaltyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.e3, options);
			gamePawnSelectorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.e2, options);
			gameMessageBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.gms0, options);
			gameMessageBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.gms1, options);
			gameMessageBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.gms8, options);
			gameMessageBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.gms9, options);
			gameMessageBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.gms10, options);
			gameMessageBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.gms11, options);
			gameMessageBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.gms12, options);
			gameMessageBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.gms13, options);		
		}	
	}	

    /**
     * Passes the context straight to GameView; all drawing state is set up later through the
     * overridden init and rotation methods.
     */
    public GameViewHD(Context context) {
        super(context);
    }
   
    /**
     * These getters report this layout's fixed sizes and dice constants to the parent class.
     */
    @Override
    protected int getScreenWidth() {
    	return SCREEN_WIDTH;
    }
    
    @Override
    protected int getScreenHeight() {
    	return SCREEN_HEIGHT;
    }
    
    @Override
    protected int getResultWidth() {
    	return RESULT_WIDTH;
    }
    
    @Override
    protected int getResultHeight() {
    	return RESULT_HEIGHT;
    }
    
    @Override
    protected int getGfxDicePosStartY() {
    	return GFX_DICE_POS_START_Y;
    }    
    
    @Override
    protected int getGfxDicePosStartX() {
    	return GFX_DICE_POS_START_X;
    } 
    
    @Override
    protected int getBoardOffsetCounterMax() {
    	return BOARD_OFFSET_COUNTER_MAX;
    }    
    
    @Override
    protected int getDiceBounceOffsetX() {
    	return DICE_BOUNCE_OFFSET_X;
    }    
    
    @Override
    protected int getDiceBounceOffsetY() {
    	return DICE_BOUNCE_OFFSET_Y;
    }    
    
    /**
     * These four getters return the arrays currently chosen by setRotation, not copies, so a
     * caller sees the switched tables after every setRotation call.
     */
    @Override
    protected int[] getBasePosX() {
    	return basePosX;
    }
    
    @Override
    protected int[] getBasePosY() {
    	return basePosY;
    }    
    
    @Override
    protected int[] getTablePosX() {
    	return tablePosX;
    }    
    
    @Override
    protected int[] getTablePosY() {
    	return tablePosY;
    }      
    
	/**
	 * Records the real view size that the hit tests use to map touches back onto the 1280 x 752
	 * layout.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

    	gameScreenWidth = w;
    	gameScreenHeight = h;

    	// Scaling is off only for an exact 1280 x 752 view; any other size, even a larger one,
    	// turns coordinate mapping on.
    	if (w == SCREEN_WIDTH && h == SCREEN_HEIGHT) {
    		gameScreenScaled = false;    	
    	} else {
    		gameScreenScaled = true;
    	}
    	// This fixed correction is added to every table coordinate. For example, track cell 0 in
    	// the rotated table lands at (377 + 232, 703 - 62) = (609, 641).
    	boardPosCorrX = 232;
    	boardPosCorrY = -62;
    }	
	
	@Override
	protected void gamePointerReleased(float pX, float pY) {
		// Region and pawn hits are computed before any state change below, so both reflect the
		// state at the moment of release.
		int region = pointerCheckRegion(pX, pY);
		int selectedPawnTemp = pointerCheckSelectedPawn2(pX, pY);
		
		// Reset blinked
		pointerBlinkMessage = 0;
		// Clearing the blink counters here restarts the blink effects after every touch.
		pointerBlinkResults = 0;
		selecorBlink[0] = 0;
		selecorBlink[1] = 0;
		selecorBlink[2] = 0;
		selecorBlink[3] = 0;
		
		// Region 1 is the central tap area. In the listed states, a human player's tap there only
		// raises makeAction and plays a click, leaving the actual step to whatever consumes
		// makeAction.
		if (region == 1) {
			if (humanPlayer == 1 && (gameState == GAME_NEXT_PLAYER || gameState == GAME_THROW_DICE || gameState == GAME_INSERTING_PAWN || gameState == GAME_MOVE_PAWN ||
									 gameState == GAME_END_OF_TURN || gameState == GAME_PENALTY || gameState == GAME_PENALTY_MOVE || gameState == GAME_CANNOT_MOVE ||
									 gameState == GAME_RESTORE_PAWN)) {
				makeAction = 1;			
				mainActivity.startClickSound();
			}		
			// On the winner screen, any player's tap in the area counts, and returning here skips
			// the throw, pawn, cheat and results checks.
			if (gameState == GAME_WINNER) {
				makeAction = 1;
				mainActivity.startClickSound();
				return;
			}			
		}	
		// The throw is accepted only once the dicing screen has fully slid in (counter at its
		// maximum), the dice was caught and no real dicing is already running.
		if (gameState == GAME_REAL_PLAYER_DICING && region != 0 && 
				dicingOffsetCounter == BOARD_OFFSET_COUNTER_MAX && !realDicingStarted && diceCatched) {
			// Clearing diceCatched means one catch yields at most one throw attempt, even if the
			// swipe is too slow.
			diceCatched = false;
			// The swipe speed is the straight-line distance between the first and third collected
			// samples, divided by the negated elapsed time. Only its size is tested, so a swipe of
			// 300 pixels over 100 time units gives 3 and counts as a throw.
			double v0 = Math.sqrt(
				Math.pow((colectX[2] - colectX[0]), 2) + 
				Math.pow((colectY[2] - colectY[0]), 2));		
			v0 /= -(collectTime[2] - collectTime[0]);
			if (Math.abs(v0) > 1) {
				// The X swipe delta feeds diceAccelY and the Y delta feeds diceAccelX, each
				// divided by 5.
				diceAccelY = (colectX[2] - colectX[0]) / 5;
				diceAccelX = (colectY[2] - colectY[0]) / 5;	
				// A component below 2 in size is replaced by a positive 2.01. For example, a delta
				// of 5 gives 1, which becomes 2.01, so the dice always gets some motion on both
				// axes.
				if (Math.abs(diceAccelX) < 2) {
					diceAccelX = (float)2.01;
				}
				if (Math.abs(diceAccelY) < 2) {
					diceAccelY = (float)2.01;
				}   						
				aX = -diceAccelX;
				aY = -diceAccelY;
				// With the counter maximum of 10 these reduce to 3 * diceAccelY and 6 *
				// diceAccelX; for example, diceAccelY 10 gives a horizontal speed of 30.
				diceAnimSpeedX = (-aY * (BOARD_OFFSET_COUNTER_MAX * 3)) / BOARD_OFFSET_COUNTER_MAX;
				diceAnimSpeedY = (-aX * (BOARD_OFFSET_COUNTER_MAX * 6)) / BOARD_OFFSET_COUNTER_MAX;					
				makeAction = 1;
			} 		
		} // Human player dice throw	
		// The hit test returns a selector slot; selectorActive maps that slot to the pawn's board
		// position, which then becomes the selected pawn and starts the move.
		if (selectedPawnTemp != -1 && gameState == GAME_CHOOSE_PAWN && humanPlayer == 1) {
			// Pawn selected
			selectedPawn = selectorActive[selectedPawnTemp];
			preparePawnMove(selectedPawn);
			gameState = GAME_MOVE_PAWN;			
			mainActivity.startClickSound();
		}	
		// Hidden cheat: repeated taps in the top-left corner
		if ((pX <= 100 && pY >= 30 && pY <= 110)) {
			// Counts consecutive human taps in the top-left box; a tap anywhere else resets the
			// count at the else branch below. The tenth tap sees a count of at least 9 and fires.
			if (gameState == GAME_THROW_DICE && humanPlayer == 1) {
				// Turns on the dice override with its counter at -1, so the first tap in the
				// lower-left strip sets it to 0.
				if (gameCheatCounter >= 9) {
					mainActivity.vibrate();
					gameCheatDiceOn = true;
					gameCheatDiceCounter = -1;	
					gameCheatCounter = 0;
				} else {
					gameCheatCounter++;
				}
			} else if (gameState == GAME_NEXT_PLAYER && humanPlayer == 1) {
				if (gameCheatCounter >= 9) {
					mainActivity.vibrate();
					// These loops clear every board cell, home slot and base before rebuilding a
					// near-finished position.
					for (int i = 0; i < 40; i++) {
						for (int j = 0; j < 6; j++) {
							gameBoard[i][j] = -1;
						}
					}
					for (int i = 0; i < 4; i++) {
						for (int j = 0; j < 4; j++) {
							for (int k = 0; k < 3; k++) {
								gameHome[i][j][k] = -1;
							}
						}
					}
					for (int i = 0; i < 4; i++) {
						gameBase[i] = 0;
					}
					// For each active player, this fills home slots 1-3 and puts the fourth pawn
					// on cell (10 * i + 34) % 40. That gives cell 34 for player 0 and cell 4 for
					// player 1 (44 % 40).
					for (int i = 0; i < 4; i++) {
						if (gamePlayerType[i] != 0) {
							for (int j = 1; j < 4; j++) {
								gameHome[i][j][HOME_PAWN] = i;
							}
							gameBoard[(10 * i + 34) % 40][BOARD_PAWN] = i;
						}
					}	
					forcedPawn = 0;
					forcedKick = 0;
					trippleThrow = 0;	
					numberOfDices = 1;
					selectedPawn = -1;
					gameCheatCounter = 0;			
					mainActivity.startClickSound();
				} else {
					gameCheatCounter++;
				}
			}
		} else {
			gameCheatCounter = 0;
		}
		// Uses pX and pY as received, before any scaling. Each tap cycles gameCheatDiceCounter
		// through 0..5; for example, 5 wraps to 0.
		if (pX <= 100 && pY >= 220 && gameCheatDiceOn && gameState == GAME_THROW_DICE && humanPlayer == 1) {
			mainActivity.vibrate();
			gameCheatDiceCounter = (gameCheatDiceCounter + 1) % 6;
		}	
		// The results box test works in layout pixels, so the raw touch is rescaled first.
		if (gameState == GAME_RESULTS) {
			// Tap on the results screen
			if (gameScreenScaled) {
				// For example, on a 1920 x 1128 view a tap at (960, 564) maps to (960 * 1280 /
				// 1920, 564 * 752 / 1128) = (640, 376).
				pX = (pX * SCREEN_WIDTH) / gameScreenWidth; 
				pY = (pY * SCREEN_HEIGHT) / gameScreenHeight; 
			}
			if (pX >= (SCREEN_WIDTH - RESULT_WIDTH) / 2 &&
				pX <= (SCREEN_WIDTH + RESULT_WIDTH) / 2 &&
				pY >= (SCREEN_HEIGHT - RESULT_HEIGHT) / 2 &&
				pY <= (SCREEN_HEIGHT + RESULT_HEIGHT) / 2) {
				makeAction = 1;
				mainActivity.startClickSound();
			}
		}
	}
	   
	/**
	 * Returns 1 for a tap inside the active central area and -1 otherwise. No tap counts while the
	 * dicing screen is even partly shown or while a pawn is being chosen.
	 */
	@Override
	protected int pointerCheckRegion(float pX, float pY) {
		// Scale coordinates
		if (gameScreenScaled) {
			pX = (pX * SCREEN_WIDTH) / gameScreenWidth; 
			pY = (pY * SCREEN_HEIGHT) / gameScreenHeight; 
		}
		if (dicingOffsetCounter != 0 || gameState == GAME_CHOOSE_PAWN) {
			return -1;
		}
		// With rotation on, or for players 0 and 2, the area is a horizontal box x 400-800, y
		// 276-426. Players 1 and 3 on the unrotated board get a vertical box x 580-700, y 160-550,
		// which matches the upright message bar that drawTextBar draws at x = 600.
		if (dicingOffsetCounter != 0 || (mainActivity.optionsBoardRotation || 
				actualPlayer == 0 || actualPlayer == 2)) {
			if (pY > 276 && pY < 426 && pX > 400 && pX < 800) {
				return 1;
			} else {
				return -1;
			}  		
		} else {
			if (pY > 160 && pY < 550 && pX > 580 && pX < 700) {
				return 1;
			} else {
				return -1;
			}  
		}
	}
	
	/**
	 * Finds which selector slot's pawn was touched, by rebuilding each candidate's screen point
	 * the way drawPawn does and testing a 92 x 92 box. The first matching slot in order 0..3 wins;
	 * -1 means no hit or a dicing screen still showing.
	 */
	protected int pointerCheckSelectedPawn2(float pX, float pY) {
		// Scale coordinates
		if (gameScreenScaled) {
			pX = (pX * SCREEN_WIDTH) / gameScreenWidth; 
			pY = (pY * SCREEN_HEIGHT) / gameScreenHeight; 
		}
		if (dicingOffsetCounter == 0) {
			for(int i = 0; i < 4; i++) {
				if (selectorActive[i] != -1) {
					// Turns the game position back by boardRotation quarters of 10 cells; for
					// example, cell 5 at rotation 1 gives (5 + 40 - 10) % 40 = 35. Home positions
					// above 39 are moved into the 40+ table range, so 52 at rotation 1 becomes 2 +
					// 40 = 42.
					int position = (selectorActive[i] + 40 - (10 * boardRotation)) % 40;
					if (selectorActive[i] > 39) {
						position += 40;
					}
					int posX = tablePosX[position]+boardPosCorrX+boardOffsetX;
					int posY = tablePosY[position]+boardPosCorrY+boardOffsetY;
					
					// Touch area of 92 x 92 pixels
				    if (pX >= (posX + GFX_PAWN_SELECTOR_OFFSET_X) && 
				    		pX <= (posX + GFX_PAWN_SELECTOR_OFFSET_X + 92) ) {
						// The box extends 92 pixels right and down from the shifted pawn corner
						// and includes the board shake offset, so a shaking board still hits
						// correctly.
						if (pY >= (posY + GFX_PAWN_SELECTOR_OFFSET_Y)  && 
								pY <= (posY + GFX_PAWN_SELECTOR_OFFSET_Y + 92)) {
							return i;
						}
				    }
				} 		
			}
			return -1;
		} else {
			return -1;
		}
	}	

	/**
	 * Variant hit test that reads the inherited selectorPosX/selectorPosY points plus the fixed
	 * correction, without board shake. It returns the first slot whose 92 x 92 box holds the
	 * point.
	 */
	@Override
	protected int pointerCheckSelectedPawn(float pX, float pY) {
		// Scale coordinates
		if (gameScreenScaled) {
			pX = (pX * SCREEN_WIDTH) / gameScreenWidth; 
			pY = (pY * SCREEN_HEIGHT) / gameScreenHeight; 
		}
		if (dicingOffsetCounter == 0) {
			for(int i = 0; i < 4; i++) {
				if (selectorActive[i] != -1) {
					int position = selectorPosX[i]+boardPosCorrX;

					// Just check X position
				    if (pX >= position && pX <= position + 92) {
						position = selectorPosY[i]+boardPosCorrY;
						// And Y position
						if (pY >= position && pY <= position + 92) {
							return i;
						}
				    }
				} 		
			}
			return -1;
		} else {
			return -1;
		}
	}

	// Method to prepare selector list
	@Override
	protected void prepareSelectorList() {	
		// Assigns each pawn on the board to a selector slot by a greedy loop. Each pass binds the
		// unassigned pawn and free slot with the smallest key, and the loop stops when no pair is
		// left. The key is the squared distance of the pawn's cell from the layout origin, so
		// pawns nearer the top-left take the lower slots.
		boolean[] pawnUnassigned = new boolean[4];	
		
		// Reset selectors and mark pawns on board
		for (int i = 0; i < 4; i++) {
			selectorActive[i] = -1;
			pawnUnassigned[i] = false;
		}
		for (int i = 0; i < 4; i++) {
			if (playerPawnsOnBoard[i] != -1) {
				pawnUnassigned[i] = true;
				// Same unrotation as the hit test; playerPawnsOnBoard entries of -1 are skipped,
				// so their rows in selectorPawnList keep old values that the assignment loop never
				// reads.
				int position = (playerPawnsOnBoard[i] + 40 - (10 * boardRotation)) % 40;
				if (playerPawnsOnBoard[i] > 39) {
					position += 40;
				}	
				for (int j = 0; j < 4; j++) {
					// Squared distance of the field position from the origin
					int x;
					int y;
					if (j == 0) {
						x = tablePosX[position];
						y = tablePosY[position];
					} else if (j == 1) {
						x = tablePosX[position];
						y = tablePosY[position];
					} else if (j == 2) {
						x = tablePosX[position];
						y = tablePosY[position];
					} else {
						x = tablePosX[position];
						y = tablePosY[position];			
					}
					// For example, a cell at (300, 400) gets the key 90000 + 160000 = 250000.
					selectorPawnList[i][j] = (x * x) + (y * y);
				}
			}		
		}
		// Each pass clears one pawn flag and fills one slot, so the loop ends after at most four
		// passes. Strict < keeps the first pair found on ties, giving the earlier pawn and then
		// the earlier slot.
		while (true) {
			int minimum = -1;
			int choosenPawn = -1;
			int choosenSelector = -1;
			for (int i = 0; i < 4; i++) {
				if (pawnUnassigned[i]) {
					for (int j = 0; j < 4; j++) {
						if (selectorActive[j] == -1) {
							if (minimum == -1) {
								minimum = selectorPawnList[i][j];
								choosenPawn = i;
								choosenSelector = j;
							} else if (selectorPawnList[i][j] < minimum) {
								minimum = selectorPawnList[i][j];
								choosenPawn = i;
								choosenSelector = j;
							}
						}
					}
				}
			}
			// No pair found means every pawn is assigned or every slot is taken; slots left at -1
			// stay inactive.
			if (minimum == -1 && choosenPawn == -1 && choosenSelector == -1) {
				// Result set
				return;
			}
			pawnUnassigned[choosenPawn] = false;
			selectorActive[choosenSelector] = playerPawnsOnBoard[choosenPawn];
		} 		
	}   

	/**
	 * Draws with (x, y) as the top-left of the unrotated bitmap, turned by angle around its own
	 * centre. Matrix.setRotate replaces the shared matrix, so nothing carries over from an earlier
	 * call.
	 */
	private void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float angle) {
		gameBitmapMatrix.setRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);	
		gameBitmapMatrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, gameBitmapMatrix, null);
	}
	
    /**
     * With rotation on, draws either a rotation transition frame or the current board, centred on
     * the layout. For example, a 1000-pixel-wide bitmap starts at (1280 - 1000) >> 1 = 140.
     */
    @Override
    protected void paintGameBackground(Canvas c) {
		// Draw background
		if (mainActivity.optionsBoardRotation) {
			// Transition frames sit at indices 3 onward, after the per-rotation boards; a counter
			// value of 3 ends the transition and falls back to the normal board.
			if (gameState == GAME_ROTATE_BOARD && boardRotationCounter != 3) {
			    // Draw rotation screen
	            drawBitmap(c, gameBackgroundBitmaps[3 + boardRotationCounter], 
	            		(SCREEN_WIDTH - gameBackgroundBitmaps[3 + boardRotationCounter].getWidth()) >> 1, 
	            		(SCREEN_HEIGHT - gameBackgroundBitmaps[3 + boardRotationCounter].getHeight()) >> 1);
	        } else {
	    		// Draw_background - add offset for shaking
	            drawBitmap(c, gameBackgroundBitmaps[boardRotation], 
	            		((SCREEN_WIDTH - gameBackgroundBitmaps[boardRotation].getWidth()) >> 1) + boardOffsetX, 
	            		((SCREEN_HEIGHT - gameBackgroundBitmaps[boardRotation].getHeight()) >> 1) + boardOffsetY);    	
	        }	
		} else {
			// The unrotated board fills the layout from the origin and takes no shake offset.
			drawBitmap(c, gameBackgroundBitmapNoRotate, 0, 0);
		}
    }     
    
    /**
     * Layers the dicing screen in order: backdrop, moving dice, resting dice info, broken-glass
     * overlay, then the shake text on top.
     */
    @Override
    protected void paintGameDicingBackground(Canvas c) {
    	// The backdrop is skipped during a board rotation frame and whenever the dicing screen is
    	// fully out.
    	if ((!(gameState == GAME_ROTATE_BOARD && boardRotationCounter != 3)) && (dicingOffsetCounter != 0)) {
    		drawBitmap(c, gameDicingBackgroundBitmap, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 1, 0);
    	}
    	if (dicingOffsetCounter != 0) {
    		drawRealPlayerDicing(c);   		
    	}	
        drawDiceInfo(c);
        drawDicingBrokenScreen(c);
        // Draw message bar on dicing screen
        if (dicingOffsetCounter != 0 && gameState == GAME_REAL_PLAYER_DICING && showDiceMessage > 0) {
        	drawText(c, TEXT_CONST_GDS, 32f, Color.WHITE,  DICING_SHAKE_TXT_POS_CENTER_X , DICING_SHAKE_TXT_POS_CENTER_Y, true, true);
        }
    }

	@Override
	protected void paintGameElements(Canvas c) {
        // Only when board not rotating
        if (!(gameState == GAME_ROTATE_BOARD)) {
	        // During board rotation only the background moves, so the board, pawns and messages
	        // are held back while the message animation, ranking and results still draw.
	        drawBoard(c, boardOffsetX, boardOffsetY);
	        drawPawns(c, boardOffsetX, boardOffsetY);	        
	        drawInsertPawn(c);
	        drawPenalty(c);
	        drawPenaltyPawn(c);
	        drawFallingPawn(c);       
	        drawMessage(c);
        }
        drawMessageAnimation(c);
        drawRanking(c, 0, 0);        
    	if (gameState == GAME_RESULTS) {
    		drawResults(c);
    	}		
	}
	
	/**
	 * Bases come first so that track pawns drawn later appear on top of them.
	 */
	private void drawBoard(Canvas c, int xOff, int yOff) {
        // FIRST BASES (DRAW FIRST PAWNS)
		for (int i = 0; i < 4; i++) {	
	        for (int j = 0; j < 4; j++) {
	        	// Base slots turn 4 entries per quarter; for example, player 1 slot 2 at rotation
	        	// 1 gives (16 + 4 + 2 - 4) % 16 = 2.
	        	int position = (16 + (i * 4) + j - (4 * boardRotation)) % 16;
	        	int x = basePosX[position]+boardPosCorrX;
	        	int y = basePosY[position]+boardPosCorrY;
	        	int order = baseOrder[position];
	        	// gameBase[i] acts as the number of pawns in the base: a value of 2 shows the
	        	// slots whose baseOrder is 0 or 1.
	        	if (gameBase[i] > order) {
	        		drawBitmap(c, gamePawnBitmaps[i], x + xOff + GFX_PAWN_SELECTOR_OFFSET_X, 
	        				y + yOff + GFX_PAWN_SELECTOR_OFFSET_Y);			        		
	        	}      		
	        }
		}
	}
	
	/**
	 * Marks the forced pawn's cell during a penalty with a pulsing marker.
	 */
	private void drawPenalty(Canvas c) {
        // Draw penalty marker on the forced pawn
        if (gameState == GAME_PENALTY) {
         	int position = (forcedPawn + 40 - (10 * boardRotation)) % 40;
         	int x = tablePosX[position] + boardPosCorrX;
         	int y = tablePosY[position] + boardPosCorrY;
    		// For a pulse size e, the marker moves e pixels up-left and grows by 3e in each
    		// dimension; for example, e = 4 makes it 12 pixels wider and taller.
    		drawBitmap(c, gamePawnPenaltyBitmap, x + GFX_PAWN_SELECTOR_OFFSET_X - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
        			y + GFX_PAWN_SELECTOR_OFFSET_Y - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
        			GFX_PAWN_WIDTH + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 3), 
        			GFX_PAWN_HEIGHT + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 3), 1, 0);
        }	
	}

	/**
	 * Draws whatever occupies one game position: a single pawn, a pair, the pawn in motion, and
	 * any knock-down frame on track cells, or a home-lane pawn for positions above 39. position
	 * stays in game coordinates for the state arrays, while position2 indexes the screen tables.
	 */
	private void drawPawn(Canvas c, int position, int xOff, int yOff) {
		int x = xOff;
    	int y = yOff;
    	int position2 = (position + 40 - (10 * boardRotation)) % 40;
    	// Track cells read gameBoard; home positions use the 40+ table range and gameHome.
    	if (position <= 39) {
    		x += tablePosX[position2] + boardPosCorrX;
    		y += tablePosY[position2] + boardPosCorrY;
    		if (gameBoard[position][BOARD_DOUBLE_PAWN] != -1) {
    			int x2 = 0;
    			int y2 = 0;
    			int x3 = 0;
    			int y3 = 0;               			
    			// tableDouble values 0, 1 and 2 all split the pair along the same diagonal,
    			// up-left and down-right; value 3 uses the other diagonal.
    			if (tableDouble[position2] == 0) {
    				x2 = (x + GFX_PAWN_SELECTOR_OFFSET_X) - GFX_DOUBLE_OFFSET_X;
    				y2 = (y + GFX_PAWN_SELECTOR_OFFSET_Y) - GFX_DOUBLE_OFFSET_Y;               					
    				x3 = (x + GFX_PAWN_SELECTOR_OFFSET_X) + GFX_DOUBLE_OFFSET_X;
    				y3 = (y + GFX_PAWN_SELECTOR_OFFSET_Y) + GFX_DOUBLE_OFFSET_Y;
    			} else if (tableDouble[position2] == 1) {	
    				x2 = (x + GFX_PAWN_SELECTOR_OFFSET_X) - GFX_DOUBLE_OFFSET_X;
    				y2 = (y + GFX_PAWN_SELECTOR_OFFSET_Y) - GFX_DOUBLE_OFFSET_Y;               					
    				x3 = (x + GFX_PAWN_SELECTOR_OFFSET_X) + GFX_DOUBLE_OFFSET_X;
    				y3 = (y + GFX_PAWN_SELECTOR_OFFSET_Y) + GFX_DOUBLE_OFFSET_Y;                        				
    			} else if (tableDouble[position2] == 2) {	
    				x2 = (x + GFX_PAWN_SELECTOR_OFFSET_X) - GFX_DOUBLE_OFFSET_X;
    				y2 = (y + GFX_PAWN_SELECTOR_OFFSET_Y) - GFX_DOUBLE_OFFSET_Y;
    				x3 = (x + GFX_PAWN_SELECTOR_OFFSET_X) + GFX_DOUBLE_OFFSET_X;
    				y3 = (y + GFX_PAWN_SELECTOR_OFFSET_Y) + GFX_DOUBLE_OFFSET_Y;                    					
    			} else if (tableDouble[position2] == 3) {
    				x2 = (x + GFX_PAWN_SELECTOR_OFFSET_X) + GFX_DOUBLE_OFFSET_X;
    				y2 = (y + GFX_PAWN_SELECTOR_OFFSET_Y) - GFX_DOUBLE_OFFSET_Y;
    				x3 = (x + GFX_PAWN_SELECTOR_OFFSET_X) - GFX_DOUBLE_OFFSET_X;
    				y3 = (y + GFX_PAWN_SELECTOR_OFFSET_Y) + GFX_DOUBLE_OFFSET_Y;                    					
    			}
    			// A cell is highlighted only while choosing a pawn and only when it holds one of
    			// the candidate pawns.
    			if (gameState == GAME_CHOOSE_PAWN && (playerPawnsOnBoard[0] == position || playerPawnsOnBoard[1] == position || 
    				playerPawnsOnBoard[2] == position || playerPawnsOnBoard[3] == position)) {
    				// For a pulse size e, each highlighted sprite grows by 2e in each dimension
    				// and moves e left and 2e up, so the growth goes upward from the pawn's base.
    				// The selector overlay is drawn over each pawn at the same rectangle.
    				drawBitmap(c, gamePawnBitmaps[gameBoard[position][BOARD_DOUBLE_PAWN]], x2 - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], 
            				y2 - (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
            				GFX_PAWN_WIDTH + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
            				GFX_PAWN_HEIGHT + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
    				drawBitmap(c, gamePawnSelectorBitmap, x2 - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], 
            				y2 - (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
            				GFX_PAWN_WIDTH + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
            				GFX_PAWN_HEIGHT + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
    				drawBitmap(c, gamePawnBitmaps[gameBoard[position][BOARD_DOUBLE_PAWN]], x3 - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], 
            				y3 - (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
            				GFX_PAWN_WIDTH + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
            				GFX_PAWN_HEIGHT + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
    				drawBitmap(c, gamePawnSelectorBitmap, x3 - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], 
            				y3 - (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
            				GFX_PAWN_WIDTH + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
            				GFX_PAWN_HEIGHT + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
    			} else {
    				// A double cell draws the pawn recorded in BOARD_DOUBLE_PAWN twice, one copy
    				// at each diagonal spot.
    				drawBitmap(c, gamePawnBitmaps[gameBoard[position][BOARD_DOUBLE_PAWN]], x2, y2);
    				drawBitmap(c, gamePawnBitmaps[gameBoard[position][BOARD_DOUBLE_PAWN]], x3, y3);
    			}
    		} else {
    			// Check other pawns on field
	    		if (gameBoard[position][BOARD_PAWN] != -1) {
	    			if (gameState == GAME_CHOOSE_PAWN && (playerPawnsOnBoard[0] == position || playerPawnsOnBoard[1] == position || 
	        				playerPawnsOnBoard[2] == position || playerPawnsOnBoard[3] == position)) {
	    				drawBitmap(c, gamePawnBitmaps[gameBoard[position][BOARD_PAWN]], 
	    						x + GFX_PAWN_SELECTOR_OFFSET_X - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], 
	    						y + GFX_PAWN_SELECTOR_OFFSET_Y - (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
			        			GFX_PAWN_WIDTH + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
	    						GFX_PAWN_HEIGHT + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
	    				drawBitmap(c, gamePawnSelectorBitmap, x + GFX_PAWN_SELECTOR_OFFSET_X - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], 
	    						y + GFX_PAWN_SELECTOR_OFFSET_Y - (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
			        			GFX_PAWN_WIDTH + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
	    						GFX_PAWN_HEIGHT + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
	    			} else {
		    			drawBitmap(c, gamePawnBitmaps[gameBoard[position][BOARD_PAWN]], x + GFX_PAWN_SELECTOR_OFFSET_X, y + GFX_PAWN_SELECTOR_OFFSET_Y);
	    			}
	    		}
	    		// Animation pawn
	    		if (gameBoard[position][BOARD_MOVE] != -1) {
	    			// The moving pawn follows pawnAnimPosX/Y instead of the cell point, so it is
	    			// drawn over whatever sits on the cell.
	    			drawBitmap(c, gamePawnBitmaps[gameBoard[position][BOARD_MOVE]], pawnAnimPosX + GFX_PAWN_SELECTOR_OFFSET_X, pawnAnimPosY + GFX_PAWN_SELECTOR_OFFSET_Y);
	    		}  			
    		}
    		// The knock-down layers are checked in order FALL1, FALL2, FALL3, and only the first
    		// one set is drawn.
    		if (gameBoard[position][BOARD_FALL1] != -1) {
    			int x2 = 0;
    			int y2 = 0;
    			if (tableFall[position2] == 0) {
    				x2 = x + GFX_FALL_OFFSET_X0;
    				y2 = y + GFX_FALL_OFFSET_Y0;
    			} else if (tableFall[position2] == 1) {	
    				x2 = x + GFX_FALL_OFFSET_X1;
    				y2 = y + GFX_FALL_OFFSET_Y1;               					
    			} else if (tableFall[position2] == 2) {	
    				x2 = x + GFX_FALL_OFFSET_X2;
    				y2 = y + GFX_FALL_OFFSET_Y2;               					
    			} else if (tableFall[position2] == 3) {
    				x2 = x + GFX_FALL_OFFSET_X3;
    				y2 = y + GFX_FALL_OFFSET_Y3;                    					
    			}	
    			// The fall frames are stored 8 per player and 2 per direction. For example, player
    			// 2 in direction 3 uses index 3 * 2 + 2 * 8 = 22 for the first frame and 23 for
    			// the second.
    			int index = (tableFall[position2] * 2) + (gameBoard[position][BOARD_FALL1] * 8);
    			drawBitmap(c, gamePawnFallBitmaps[index], x2, y2);
    		} else if (gameBoard[position][BOARD_FALL2] != -1) {
    			int x2 = 0;
    			int y2 = 0;
    			if (tableFall[position2] == 0) {
    				x2 = x + GFX_FALL_OFFSET_X0;
    				y2 = y + GFX_FALL_OFFSET_Y0;
    			} else if (tableFall[position2] == 1) {	
    				x2 = x + GFX_FALL_OFFSET_X1;
    				y2 = y + GFX_FALL_OFFSET_Y1;               					
    			} else if (tableFall[position2] == 2) {	
    				x2 = x + GFX_FALL_OFFSET_X2;
    				y2 = y + GFX_FALL_OFFSET_Y2;               					
    			} else if (tableFall[position2] == 3) {
    				x2 = x + GFX_FALL_OFFSET_X3;
    				y2 = y + GFX_FALL_OFFSET_Y3;                    					
    			}	
    			int index = (tableFall[position2] * 2) + 1 + (gameBoard[position][BOARD_FALL2] * 8);
    			drawBitmap(c, gamePawnFallBitmaps[index], x2, y2);
    		} else if (gameBoard[position][BOARD_FALL3] != -1) {
    			// The last stage draws a normal pawn sprite with an extra standing offset instead
    			// of a fall frame.
    			int x2 = 0;
    			int y2 = 0;
    			if (tableFall[position2] == 0) {
    				x2 = x + GFX_FALL_OFFSET_X0 + GFX_FALL_STANDING_OFFSET_X;
    				y2 = y + GFX_FALL_OFFSET_Y0 + GFX_FALL_STANDING_OFFSET_Y;
    			} else if (tableFall[position2] == 1) {	
    				x2 = x + GFX_FALL_OFFSET_X1 + GFX_FALL_STANDING_OFFSET_X;
    				y2 = y + GFX_FALL_OFFSET_Y1 + GFX_FALL_STANDING_OFFSET_Y;               					
    			} else if (tableFall[position2] == 2) {	
    				x2 = x + GFX_FALL_OFFSET_X2 + GFX_FALL_STANDING_OFFSET_X;
    				y2 = y + GFX_FALL_OFFSET_Y2 + GFX_FALL_STANDING_OFFSET_Y;               					
    			} else if (tableFall[position2] == 3) {
    				x2 = x + GFX_FALL_OFFSET_X3 + GFX_FALL_STANDING_OFFSET_X;
    				y2 = y + GFX_FALL_OFFSET_Y3 + GFX_FALL_STANDING_OFFSET_Y;                    					
    			}	
    			drawBitmap(c, gamePawnBitmaps[gameBoard[position][BOARD_FALL3]], x2, y2);
    		}
    	} else {
    		// Check homes
    		x += tablePosX[position2 + 40] + boardPosCorrX;
    		y += tablePosY[position2 + 40] + boardPosCorrY;
    		// A home position encodes player and slot as 40 + 10 * player + slot, so 62 reads
    		// player 2, slot 2. The sprite colour comes from that player, not from the stored
    		// value.
    		if (gameHome[(position / 10) - 4][position % 10][HOME_PAWN] != -1) {
    			if (gameState == GAME_CHOOSE_PAWN && (playerPawnsOnBoard[0] == position || playerPawnsOnBoard[1] == position || 
    					playerPawnsOnBoard[2] == position || playerPawnsOnBoard[3] == position)) {
    				drawBitmap(c, gamePawnBitmaps[(position / 10) - 4], x + GFX_PAWN_SELECTOR_OFFSET_X - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], 
    						y + GFX_PAWN_SELECTOR_OFFSET_Y - (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
		        			GFX_PAWN_WIDTH + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
    						GFX_PAWN_HEIGHT + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
    				drawBitmap(c, gamePawnSelectorBitmap, x + GFX_PAWN_SELECTOR_OFFSET_X - boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter], 
    						y + GFX_PAWN_SELECTOR_OFFSET_Y - (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
		        			GFX_PAWN_WIDTH + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
    						GFX_PAWN_HEIGHT + (boardPawnSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
    			} else {
	    			drawBitmap(c, gamePawnBitmaps[(position / 10) - 4], x + GFX_PAWN_SELECTOR_OFFSET_X, y + GFX_PAWN_SELECTOR_OFFSET_Y);
    			}
    		}
    		// Animation pawn
    		if (gameHome[(position / 10) - 4][position % 10][HOME_MOVE] != -1) {
    			drawBitmap(c, gamePawnBitmaps[(position / 10) - 4], pawnAnimPosX + GFX_PAWN_SELECTOR_OFFSET_X, pawnAnimPosY + GFX_PAWN_SELECTOR_OFFSET_Y);
    		}	
    	}
    }

	/**
	 * Walks the screen cells in the order given by tableOrder so that overlapping pawns layer
	 * consistently, and turns each cell back into a game position for drawPawn.
	 */
	private void drawPawns(Canvas c, int xOff, int yOff) {
        
        // The 56 entries cover the 40 track cells and 16 home slots.
        for (int i = 0; i < 56; i++) {
        	int position = tableOrder[i];
        	int position2;
        	// This adds the rotation that drawPawn later removes; for example, screen cell 35 at
        	// rotation 1 is game position 5, and drawPawn maps it back to 35.
        	if (position <= 39) {
        		position2 = ((position + (10 * boardRotation)) % 40);
        	} else {
        		// Home cells keep their 40 offset: screen 42 at rotation 1 gives (52 % 40) + 40 =
        		// 52, that is, player 1 slot 2.
        		position2 = ((position + (10 * boardRotation)) % 40) + 40;
        	}
        	drawPawn(c, position2, xOff, yOff);
        }
    }

	/**
	 * Draws the pawn hopping out of its base during animation phases 1-3.
	 */
	private void drawInsertPawn(Canvas c) {
        if (gameState == GAME_INSERTING_PAWN && pawnAnimPhase > 0 && pawnAnimPhase < 4) {
        	// The lift ((phase - 1) % 2 + 1) * -16 gives -16, -32 and -16 for phases 1, 2 and 3,
        	// so the pawn rises and falls once.
        	drawBitmap(c, gamePawnBitmaps[actualPlayer], pawnAnimPosX + (pawnAnimFactorX * pawnAnimPhase) + GFX_PAWN_SELECTOR_OFFSET_X, 
        			pawnAnimPosY + (pawnAnimFactorY * pawnAnimPhase) + (((pawnAnimPhase - 1) % 2 + 1) * -16) + GFX_PAWN_SELECTOR_OFFSET_Y);
        }
    }
    
    /**
     * Draws the penalised pawn moving during phases 1-5, stepping by the animation factors each
     * phase.
     */
    private void drawPenaltyPawn(Canvas c) {
        if (gameState == GAME_PENALTY_MOVE && pawnAnimPhase > 0 && pawnAnimPhase < 6) {
        	// penaltyAnimY supplies the hop height per phase in 16-pixel units.
        	drawBitmap(c, gamePawnBitmaps[actualPlayer], pawnAnimPosX + (pawnAnimFactorX * pawnAnimPhase) + GFX_PAWN_SELECTOR_OFFSET_X, 
        			pawnAnimPosY + (pawnAnimFactorY * pawnAnimPhase) + (penaltyAnimY[pawnAnimPhase - 1] * -16) + GFX_PAWN_SELECTOR_OFFSET_Y);
        }
    }
    
    /**
     * Draws a knocked pawn flying home during phases 12-16, which count as steps 1-5 of the path.
     */
    private void drawFallingPawn(Canvas c) {
        if (gameState == GAME_RESTORE_PAWN && pawnAnimPhase > 11 && pawnAnimPhase < 17) {
        	// This uses pawnAnimOffsetX/Y instead of the selector offsets, and fallingAnimY is
        	// indexed from 0 at phase 12.
        	drawBitmap(c, gamePawnBitmaps[pawnAnimPlayer], pawnAnimPosX + (pawnAnimFactorX * (pawnAnimPhase - 11)) + pawnAnimOffsetX, 
                    pawnAnimPosY + (pawnAnimFactorY * (pawnAnimPhase - 11)) + (fallingAnimY[pawnAnimPhase - 12] * -16) + pawnAnimOffsetY);
        }
    }  
    
    /**
     * Draws the dice shadow first and the dice on top of it, both at the same angle.
     */
    private void drawDice(Canvas c, int index, float x, float y, float z, float rotationAngle) {
    	// Calculate shadow offset in pixels
        float xOffset = GFX_DICE_SHADOW_OFFSET_X + x - 36;
        // The shadow corner is 36 pixels up-left of (x, y) plus the shadow offset, while the dice
        // corner is 31 pixels up-left, so the shadow stays shifted from the dice.
        float yOffset = GFX_DICE_SHADOW_OFFSET_Y + y - 36;
    	
        // Calculate scale factor
        float scaleFactor = 1.0f;
        
        // Draw dice shadow
    	drawBitmap(c, gameDiceShadowBitmap, xOffset, yOffset, DICE_BOUNCE_OFFSET_X, DICE_BOUNCE_OFFSET_Y, 1, rotationAngle);
    	// Draw dice without shadow
    	xOffset = x - 31;
    	yOffset = y - 31;
    	drawBitmap(c, gameDiceBitmaps[index], xOffset, yOffset, DICE_BOUNCE_OFFSET_X, DICE_BOUNCE_OFFSET_Y, scaleFactor, rotationAngle); 	
    }
    
	/**
	 * Draws the dice being thrown during real-player dicing, plus the corner indicators while the
	 * shake prompt is shown.
	 */
	private void drawRealPlayerDicing(Canvas c) {
		// Draw dicing animation
        if (gameState == GAME_REAL_PLAYER_DICING) {
            // Only the vertical board shake is added to the dice position.
            drawDice(c, diceAnimIndex, diceAnimPosX, diceAnimPosY + boardOffsetY, 0, diceAnimCurrentAngle);
        	if (showDiceMessage > 0) {
            	int indicatorFrame = -1;
            	// Counter values 0-3 show no indicator, 4-7 show frame 0, 8-11 frame 1 and 12-15
            	// frame 2.
            	if (dicingShakeCounter > 11) {
            		indicatorFrame = 2;
            	} else if (dicingShakeCounter > 7) {
            		indicatorFrame = 1;
            	} else if (dicingShakeCounter > 3) {
            		indicatorFrame = 0;
            	}
            	// The four copies sit in two 300-pixel-wide columns at x 290 and 740 and two rows
            	// at y 76 and 396, turned 0, 90, 270 and 180 degrees to face the screen corners.
            	if (dicingShakeCounter > 3) {
	        		drawBitmap(c, gameDiceIndicatorBitmaps[indicatorFrame], 290 , 76+0, 300, 300, 1, 0);
	            	drawBitmap(c, gameDiceIndicatorBitmaps[indicatorFrame], 740, 76+0, 300, 300, 1, 90);
	            	drawBitmap(c, gameDiceIndicatorBitmaps[indicatorFrame], 290 , 76+320 , 300, 300, 1 , 270);
	            	drawBitmap(c, gameDiceIndicatorBitmaps[indicatorFrame], 740, 76+320, 300, 300, 1, 180);
            	}	
            	// The counter advances once per draw and wraps after 15, so the cycle speed
            	// follows the frame rate.
            	dicingShakeCounter = (dicingShakeCounter + 1) % 16; 
        	}
        }    	
	}
    
	/**
	 * Fades out a full-screen cracked overlay after broken dicing.
	 */
	private void drawDicingBrokenScreen(Canvas c) {
        // Draw broken glass if dicing was broken
        if (dicingBrokenCounter > 0) {
        	// The overlay stays fully opaque while the counter is above 15, then fades linearly;
        	// for example, 9 gives 18 / 30 = 0.6.
        	float alpha = (dicingBrokenCounter > 15) ? 1 : (dicingBrokenCounter * 2f) / 30f;
        	// Alpha animation
        	drawBitmap(c, gameDiceBrokenBitmap, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, alpha, 0);
            // Decrementing on each draw makes the overlay disappear once the counter reaches 0.
            dicingBrokenCounter--;
        }		
	}
	
	// Method for drawing dice info
	private void drawDiceInfo(Canvas c) {
        // Draws the thrown dice value while a turn is in progress, easing its angle back to
        // upright.
        if ((gameState == GAME_THROW_DICE && diceThrowen == 1) || gameState == GAME_INSERT_PAWN || gameState == GAME_INSERTING_PAWN || gameState == GAME_INSERT_PAWN_NEXT 
        		|| gameState == GAME_CHOOSE_PAWN || gameState == GAME_MOVE_PAWN || gameState == GAME_MOVE_PAWN_NEXT ||
                     gameState == GAME_PENALTY|| gameState == GAME_PENALTY_MOVE || gameState == GAME_CANNOT_MOVE || gameState == GAME_RESTORE_PAWN) {
        	// During game - draw only dice
        	float diceAnimX = ((BOARD_OFFSET_COUNTER_MAX-dicingOffsetCounter)*DICE_INFO_POS_X+diceAnimPosX*dicingOffsetCounter)/BOARD_OFFSET_COUNTER_MAX;
        	// Slides the dice between its rest spot (55, 376) and its animated position as the
        	// counter goes from 0 to 10. For example, counter 5 with diceAnimPosX 640 gives
        	// (5*55 + 5*640) / 10 = 347.5.
        	float diceAnimY = ((BOARD_OFFSET_COUNTER_MAX-dicingOffsetCounter)*GFX_DICE_POS_START_Y+diceAnimPosY*dicingOffsetCounter)/BOARD_OFFSET_COUNTER_MAX;
    		// Each draw moves the angle toward 0 by DICEINFO_ANGLE_SPEED and clamps at 0, so it
    		// settles without overshooting.
    		if (diceAnimCurrentAngle < 0) {
    			diceAnimCurrentAngle += DICEINFO_ANGLE_SPEED;
    			if (diceAnimCurrentAngle > 0) {
    				diceAnimCurrentAngle = 0;
    			}
    		} else if (diceAnimCurrentAngle > 0) {
    			diceAnimCurrentAngle -= DICEINFO_ANGLE_SPEED;
    			if (diceAnimCurrentAngle < 0) {
    				diceAnimCurrentAngle = 0;
    			}
    		}        	
	        // Dice values 1-6 select bitmaps 0-5.
	        drawDice(c, dice - 1, diceAnimX, diceAnimY, 0, diceAnimCurrentAngle);
        }
	}
      
	/**
	 * Draws the player badges, names and phone icons. With rotation on, they form a left-hand
	 * column; otherwise each player has a fixed corner badge facing their side.
	 */
	private void drawRanking(Canvas c, int xOff, int yOff) {
		if (mainActivity.optionsBoardRotation) {
			int index = 0;
	        // index counts only active players, so rows stay packed: the second active player sits
	        // at y = 5 + 70.
	        for (int i = 0; i < 4; i++) {
	        	if (gamePlayerType[i] != 0) {
	        		// The current player's badge pulses except during dicing and results. During
	        		// results, the player whose score is shown pulses instead.
	        		if (i == actualPlayer && gameState != GAME_REAL_PLAYER_DICING && gameState != GAME_RESULTS) {
	        		    drawBitmap(c, gamePlayerButton[i], 5 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
	        		    		5 + (index * 70) - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
	        	        		150 + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
	        	        		68 + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
	    	        } else if (gameState == GAME_RESULTS && actualScorePlayer < 4 && i == playersScoreOrder[actualScorePlayer]) {
	        		    drawBitmap(c, gamePlayerButton[playersScoreOrder[actualScorePlayer]], 5 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
	        		    		5 + (index * 70) - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
	        	        		150 + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
	        	        		68 + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
	        	    } else {
			        	drawBitmap(c, gamePlayerButton[i], 5, 5 + index * 70, 150, 68, 1, 0);
	        	    }
	        	    // The name font starts at 26 and drops one point at a time until the name fits
	        	    // in 90 pixels.
	        	    float size = 26f;
	        	    while (getTextWidth(gamePlayerName[i], size) > 90)
	        	    {
	        	    	size -= 1;
	        	    }
	        		drawText(c, gamePlayerName[i], size, Color.WHITE, 20, 40 + index * 70, false, true);
	        	    // Draw phone icon on ranking
		        	if (gamePlayerType[i] == 2) {
		        		drawBitmap(c, gameRankingPhoneBitmap, GFX_HUD_POS_X3 + xOff, GFX_HUD_POS_Y3 + index * 70 + yOff);				        		
		        	}
			        index++;
	        	}
	        }
		} else {
			// Assigns actualPlayer to the winner during drawing, so the winner's corner pulses and
			// later reads of actualPlayer see the winner.
			if (gameState == GAME_WINNER) {
				actualPlayer = playersScoreOrder[0];
			}	
			if (gamePlayerType[0] != 0) {
	    		if (actualPlayer == 0) {
			        drawBitmap(c, gamePlayerButtonNoRotate[0], 135 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
			        		632 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
			        		120 + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
			        		120 + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
	    	    } else {
	    	    	// Inactive badges are drawn at natural size through Canvas directly; only the
	    	    	// current player's badge is scaled to 120 x 120 plus the pulse.
	    	    	c.drawBitmap(gamePlayerButtonNoRotate[0], 135, 632, null);
	    	    }
	    	    float size = 26f;
	    	    while (getTextWidth(gamePlayerName[0], size) > 90)
	    	    {
	    	    	size -= 1;
	    	    }
	    		// Player 0's name sits unrotated in the lower-left badge. The other corners rotate
	    		// their names 90, 180 and 270 degrees so that each reads from its player's side.
	    		drawText(c, gamePlayerName[0], size, Color.WHITE, 195, 654, true, true);
	    	    // Draw phone icon on ranking
	        	if (gamePlayerType[0] == 2) {
	        		c.drawBitmap(gameRankingPhoneBitmap, 180, 712, null);
	        	}
	        }
	        if (gamePlayerType[1] != 0) {
	    		if (actualPlayer == 1) {
	    			drawBitmap(c, gamePlayerButtonNoRotate[1], 135 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
			        		0 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
			        		120 + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
			        		120 + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
	    	    } else {
	    	    	c.drawBitmap(gamePlayerButtonNoRotate[1], 135, 0, null);
	    	    }
	    	    float size = 26f;
	    	    while (getTextWidth(gamePlayerName[1], size) > 90)
	    	    {
	    	    	size -= 1;
	    	    }
	    		drawText(c, gamePlayerName[1], size, Color.WHITE, 135 + 98, 60, true, true, 90);
	    	    // Draw phone icon on ranking
	        	if (gamePlayerType[1] == 2) {
	        		drawBitmap(c, gameRankingPhoneBitmap, 135 + 10, 40, 90);
	        	}
	        }
	        if (gamePlayerType[2] != 0) {
	    		if (actualPlayer == 2) {
			        drawBitmap(c, gamePlayerButtonNoRotate[2], 1025 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
			        		0 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
			        		120 + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
			        		120 + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
	    	    } else {
	    	    	c.drawBitmap(gamePlayerButtonNoRotate[2], 1025, 0, null);
	    	    }
	    	    float size = 26f;
	    	    while (getTextWidth(gamePlayerName[2], size) > 90)
	    	    {
	    	    	size -= 1;
	    	    }
	    		drawText(c, gamePlayerName[2], size, Color.WHITE, 1025 + 60, 98, true, true, 180);
	    	    // Draw phone icon on ranking
	        	if (gamePlayerType[2] == 2) {
	        		drawBitmap(c, gameRankingPhoneBitmap, 1025 + 45, 10, 180);
	        	}
	        }
	        if (gamePlayerType[3] != 0) {
	    		if (actualPlayer == 3) {
			        drawBitmap(c, gamePlayerButtonNoRotate[3], 1025 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
			        		632 - boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter], 
			        		120 + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 
			        		120 + (boardSelectorSelectExtraSize[boardPawnSelectExtraSizeCounter] * 2), 1, 0);
	    	    } else {
	    	    	c.drawBitmap(gamePlayerButtonNoRotate[3], 1025, 632, null);
	    	    }
	    	    float size = 26f;
	    	    while (getTextWidth(gamePlayerName[3], size) > 90)
	    	    {
	    	    	size -= 1;
	    	    }
	    	    // Draw player name on ranking
	    		drawText(c, gamePlayerName[3], size, Color.WHITE, 1025 + 22, 692, true, true, 270);
	    	    // Draw icon on ranking
	        	if (gamePlayerType[3] == 2) {
	        		drawBitmap(c, gameRankingPhoneBitmap, 1025 + 80, 677, 270);
	        	}
	        }
		}
	}

	/**
	 * Rotates the canvas about the text anchor, draws the text, then restores the canvas, so the
	 * rotation affects only this text.
	 */
	protected void drawText(Canvas canvas, String textToDraw, float fontSize,
			int fontColor, float x, float y, boolean centeredH, boolean centeredV, int angle) {
		canvas.save();
	    canvas.rotate(angle, x, y);
	    drawText(canvas, textToDraw, fontSize, fontColor, x, y, centeredH, centeredV);
	    canvas.restore();
	}	
	   
    /**
     * Draws the results panel for the player currently being scored, then that player's figures.
     */
    private void drawResults(Canvas c) {
    	// Four 150-pixel copies turned 0, 90, 180 and 270 degrees tile a 300 x 300 square from
    	// (490, 226) to (790, 526), centred on the layout centre (640, 376).
    	if (actualScorePlayer < 4) {
    		drawBitmap(c, gameResultBarBitmap[playersScoreOrder[actualScorePlayer]], 490, 226, 150, 150, 1, 0);
    	    drawBitmap(c, gameResultBarBitmap[playersScoreOrder[actualScorePlayer]], 640, 226, 150, 150, 1, 90);
    	    drawBitmap(c, gameResultBarBitmap[playersScoreOrder[actualScorePlayer]], 640, 226 + 150, 150, 150, 1, 180);
    	    drawBitmap(c, gameResultBarBitmap[playersScoreOrder[actualScorePlayer]], 490, 226 + 150, 150, 150, 1, 270);
    	}
    	// The four lines are centred on x = 640 at heights 308, 376, 410 and 444; the lines are
    	// skipped for a player type of 0.
    	if (gameState == GAME_RESULTS && actualScorePlayer < 4 && gamePlayerType[playersScoreOrder[actualScorePlayer]] != 0) {
	        drawText(c, TEXT_CONST_RPLR + ": " + gamePlayerName[playersScoreOrder[actualScorePlayer]], 32f, Color.WHITE, 640, 308, true, true);
	        drawText(c, TEXT_CONST_RTME + ": " + convertTimeToStringTime(playersTime[playersScoreOrder[actualScorePlayer]]), 32f, Color.WHITE, 640, 376, true, true);
	        drawText(c, TEXT_CONST_RMVS + ": " + playersMove[playersScoreOrder[actualScorePlayer]], 32f, Color.WHITE, 640, 410, true, true);
	        drawText(c, TEXT_CONST_RSIX + ": " + playersSix[playersScoreOrder[actualScorePlayer]], 32f, Color.WHITE, 640, 444, true, true);            	
    	}
    }
	
	/**
	 * Draws a message centred at (640, 346), rotated toward the relevant player when rotation is
	 * off.
	 */
	private void drawText(Canvas c, String text) {
		// Find the first player still playing with player type 1
		int players = 0;
		// players ends at 4 when no still-playing player has type 1, which hides the message
		// unless the state is the winner or end of turn.
		for (; players < 4; players++) {
			if (playersStillPlaying[players] == 1 && gamePlayerType[players] == 1) {
				break;
			}
		}		
		// For the winner, the text turns playersScoreOrder[0] * 90 degrees, toward the winner's
		// side.
		if (gameState == GAME_WINNER) {
			if (mainActivity.optionsBoardRotation) {
				drawText(c, text, 32f, Color.WHITE, 640, 376 - 30, true, true);
			} else {
				drawText(c, text, 32f, Color.WHITE, 640, 376 - 30, true, true, playersScoreOrder[0] * 90);
			}
		} else if (players<4 || gameState == GAME_END_OF_TURN) {
			if (mainActivity.optionsBoardRotation) {
				drawText(c, text, 32f, Color.WHITE, 640, 376 - 30, true, true);
			} else {
				drawText(c, text, 32f, Color.WHITE, 640, 376 - 30, true, true, actualPlayer * 90);
			}
		}	
    }
    
    /**
     * Draws the coloured message bar sized to the text, then the text itself, under the same
     * visibility rule as drawText.
     */
    private void drawTextBar(Canvas c, String text) {
    	float messageBarWidth = getTextWidth(text, 32f);
    	// This x is the text's centred left edge plus 60, and the bar offsets then move it back to
    	// a 30-pixel margin.
    	float x = (SCREEN_WIDTH - messageBarWidth) / 2 + 60;
    	float y = 362;   	
		// Find the first player still playing with player type 1
		int players = 0;
		for (; players < 4; players++) {
			if (playersStillPlaying[players] == 1 && gamePlayerType[players] == 1) {
				break;
			}	
		}
		// Players 1 and 3 on the unrotated board get an upright bar at x = 600, with width and
		// height swapped and the text width used as the bar's height.
		if (gameState == GAME_WINNER) {
			if (mainActivity.optionsBoardRotation || actualPlayer == 0 || actualPlayer == 2) {
				drawBitmap(c, gameMessageBitmaps[playersScoreOrder[0] * 2], GFX_MESSAGE_BAR_OFFSET_X + x - 30, 
						y + GFX_MESSAGE_BAR_OFFSET_Y - (actualPlayer == 2?5:0), 
						messageBarWidth + 60, GFX_MESSAGE_BAR_HEIGHT, 1, 0);
			} else {
				drawBitmap(c, gameMessageBitmaps[playersScoreOrder[0] * 2], 600, 
						(SCREEN_HEIGHT - messageBarWidth) / 2 + GFX_MESSAGE_BAR_OFFSET_Y - 10, 
						GFX_MESSAGE_BAR_HEIGHT, messageBarWidth + 60, 1, 0);
			}
			drawText(c, text);
			// Stores the width that the message animation can use for its expanding copy.
			messageAnimTempWidth = messageBarWidth;	
		} else if (players<4 || gameState == GAME_END_OF_TURN) {
			if (mainActivity.optionsBoardRotation || actualPlayer == 0 || actualPlayer == 2) {
				drawBitmap(c, gameMessageBitmaps[actualPlayer * 2], GFX_MESSAGE_BAR_OFFSET_X + x - 30, 
						y + GFX_MESSAGE_BAR_OFFSET_Y - (actualPlayer == 2?5:0), 
						messageBarWidth + 60, GFX_MESSAGE_BAR_HEIGHT, 1, 0);
			} else {
				drawBitmap(c, gameMessageBitmaps[actualPlayer * 2], 600, 
						(SCREEN_HEIGHT - messageBarWidth) / 2 + GFX_MESSAGE_BAR_OFFSET_Y - 10, 
						GFX_MESSAGE_BAR_HEIGHT, messageBarWidth + 60, 1, 0);
			}
			drawText(c, text);
			messageAnimTempWidth = messageBarWidth;
		}
	}
	
    /**
     * Picks at most one message per draw by state; messages are shown only once the dicing screen
     * has fully gone.
     */
    private void drawMessage(Canvas c) {
        // Show messages only when the dicing screen is hidden
        if (dicingOffsetCounter == 0) {
        	// Check is your turn
        	if (gameState == GAME_NEXT_PLAYER && humanPlayer == 1) {
        		// Your turn
    			drawTextBar(c, gamePlayerName[actualPlayer] + TEXT_CONST_GTRN);
        	} else if (gameState == GAME_THROW_DICE && humanPlayer == 1) {      		
        		// The triple-throw reminder appears only when additional rule 0 is on and the dice
        		// has not been thrown yet.
        		if (forcedMove == 0 && diceThrowen == 0) {
        			// Show other messages
        			if (gameAdditionalRules[0] && trippleThrow == 1) {
        				// If tripple throw is needed
        	            drawTextBar(c, TEXT_CONST_GT3D + numberOfDices);
        			}	
        		} else if (diceThrowen == 0) {
        			// Forced move and dice not thrown yet
	        		drawTextBar(c, TEXT_CONST_GCDA);
        		}
        	} else if (gameState == GAME_PENALTY && humanPlayer == 1) {
        		// Check if player move is penalty
    			drawTextBar(c, TEXT_CONST_GPNT);
        	} else if (gameState == GAME_CANNOT_MOVE && humanPlayer == 1) {
        		// Message for game state 13
    			drawTextBar(c, TEXT_CONST_GUTM);
        	} else if (gameState == GAME_WINNER) {
        		// Show message that this player finish the game
    	    	drawTextBar(c, gamePlayerName[playersScoreOrder[0]] + " " + TEXT_CONST_GFNS);
        	}	
        }       
    }
    
    /**
     * Draws an expanding, fading copy of the message bar until the counter reaches
     * GFX_MESSAGE_ANIM_MAX.
     */
    private void drawMessageAnimation(Canvas c) {
        if (humanPlayer == 1 && messageAnimCounter < GFX_MESSAGE_ANIM_MAX) {
        	// Animation of message bar
        	float dw = (messageAnimWidth + messageAnimCounter * 2);
        	// Opacity falls linearly with the counter; for example, a counter of 8 gives (16 - 8)
        	// / 16 = 0.5.
        	float alpha = (16.0f - messageAnimCounter) / 16.0f;
        	float x = (SCREEN_WIDTH - dw) / 2 + 60;
        	float y = 362;
        	// This uses the same orientation rule as drawTextBar, with the animation bitmap at
        	// slot actualPlayer * 2 + 1.
        	if (mainActivity.optionsBoardRotation || actualPlayer == 0 || actualPlayer == 2) {
        		drawBitmap(c, gameMessageBitmaps[actualPlayer * 2 + 1], GFX_MESSAGE_BAR_OFFSET_X + x - messageAnimCounter - 30, 
        				GFX_MESSAGE_BAR_OFFSET_Y + (y - messageAnimCounter), 
        				dw + 60 + (messageAnimCounter * 2), GFX_MESSAGE_BAR_HEIGHT + (messageAnimCounter * 2), alpha, 0);
        	} else {
        		drawBitmap(c, gameMessageBitmaps[actualPlayer * 2 + 1], 600 - messageAnimCounter, 
        				(SCREEN_HEIGHT - dw) / 2 + GFX_MESSAGE_BAR_OFFSET_Y - 10 - messageAnimCounter, 
        				GFX_MESSAGE_BAR_HEIGHT + (messageAnimCounter * 2), dw + 60 + (messageAnimCounter * 2), alpha, 0);
        	}	
        	// Advancing the counter inside the draw ties the animation length to the number of
        	// frames drawn.
        	messageAnimCounter += GFX_MESSAGE_ANIM_SPEED;	
        }    	
    }

}
