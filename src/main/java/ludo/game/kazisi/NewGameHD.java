/*
 * Runs a 1280x752 new-game screen. It picks the board, button, shade and pawn images and pawn
 * coordinates according to mainActivity.optionsBoardRotation. It draws the four player buttons
 * with their names, a pc marker for player type 2 and a shade for type 0. It turns touches into a
 * player index 0–3 passed to mainActivity.slideIn. The pawn arrays stay null until initBitmaps
 * fills them, and myOnTouchEvent reads them. Each accepted hit clears mainActivity.touchAble, so
 * every later test in the same event is skipped.
 */
package ludo.game.kazisi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

public class NewGameHD extends NewGame {
	private static final int SCREEN_HEIGHT = 752;
	private static final int SCREEN_WIDTH = 1280;
	/**
	 * A single static matrix that drawBitmap reuses for each rotated draw. Each constructor call
	 * replaces it, so all instances share the one created last.
	 */
	private static Matrix gameBitmapMatrix;
	
	@Override
	protected int getScreenWidth() {
		return SCREEN_WIDTH;
	}
	
	@Override
	protected int getScreenHeight() {
		return SCREEN_HEIGHT;
	}
	
	public NewGameHD(Context context) {
		super(context);
		gameBitmapMatrix = new Matrix();
	}
	
    @Override
	protected void initBitmaps() {
		// Index 0–3 in each array is the player index used everywhere below. In myOnTouchEvent,
		// black pawns map to 0, yellow to 1, green to 2 and red to 3.
		buttons = new Bitmap[4];
		blackPawns = new Pawn[4];
		yelowPawns = new Pawn[4];
		greenPawns = new Pawn[4];
		redPawns = new Pawn[4];
		pc = BitmapFactory.decodeResource(getResources(), R.drawable.grph, options);

		// Both branches pair each pawn slot with the same gf resource and the same third and
		// fourth constructor arguments. They differ only in the first two coordinates and in the
		// pawn image, which is gpw0–gpw3 here and the colour-named drawables in the other branch.
		if (mainActivity.optionsBoardRotation) {
			background = BitmapFactory.decodeResource(getResources(), R.drawable.gbk0, options);
			buttons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pb0, options);
			buttons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pb1, options);
			buttons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pb2, options);
			buttons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pb3, options);
			shade = BitmapFactory.decodeResource(getResources(), R.drawable.shade, options);
			blackPawns[0] = new Pawn(313, 556, 450, 450, R.drawable.gf01, R.drawable.gpw0);
			blackPawns[1] = new Pawn(386, 556, 530, 300, R.drawable.gf03, R.drawable.gpw0);
			blackPawns[2] = new Pawn(307, 625, 630, 345, R.drawable.gf05, R.drawable.gpw0);
			blackPawns[3] = new Pawn(381, 625, 750, 130, R.drawable.gf07, R.drawable.gpw0);
			yelowPawns[0] = new Pawn(358, 4, 675, 480, R.drawable.gf09, R.drawable.gpw1);
			yelowPawns[1] = new Pawn(420, 4, 525, 150, R.drawable.gf11, R.drawable.gpw1);
			yelowPawns[2] = new Pawn(354, 58, 840, 130, R.drawable.gf13, R.drawable.gpw1);
			yelowPawns[3] = new Pawn(417, 58, 600, 160, R.drawable.gf15, R.drawable.gpw1);
			greenPawns[0] = new Pawn(929, 4, 420, 260, R.drawable.gf17, R.drawable.gpw2);
			greenPawns[1] = new Pawn(992, 4, 680, 270, R.drawable.gf19, R.drawable.gpw2);
			greenPawns[2] = new Pawn(932, 58, 570, 510, R.drawable.gf21, R.drawable.gpw2);
			greenPawns[3] = new Pawn(994, 58, 830, 390, R.drawable.gf23, R.drawable.gpw2);
			redPawns[0] = new Pawn(966, 555, 440, 120, R.drawable.gf25, R.drawable.gpw3);
			redPawns[1] = new Pawn(1038, 555, 440, 360, R.drawable.gf27, R.drawable.gpw3);
			redPawns[2] = new Pawn(970, 625, 790, 240, R.drawable.gf29, R.drawable.gpw3);
			redPawns[3] = new Pawn(1043, 625, 800, 510, R.drawable.gf31, R.drawable.gpw3);
		} else {
			background = BitmapFactory.decodeResource(getResources(), R.drawable.plansza, options);
			buttons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pt0, options);
			buttons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pt1, options);
			buttons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pt2, options);
			buttons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pt3, options);
			shade = BitmapFactory.decodeResource(getResources(), R.drawable.shade1, options);
			blackPawns[0] = new Pawn(287, 607, 450, 450, R.drawable.gf01, R.drawable.pion_czarny);
			blackPawns[1] = new Pawn(354, 607, 530, 300, R.drawable.gf03, R.drawable.pion_czarny);
			blackPawns[2] = new Pawn(287, 670, 630, 345, R.drawable.gf05, R.drawable.pion_czarny);
			blackPawns[3] = new Pawn(354, 670, 750, 130, R.drawable.gf07, R.drawable.pion_czarny);
			yelowPawns[0] = new Pawn(287, 35, 675, 480, R.drawable.gf09, R.drawable.pion_zolty);
			yelowPawns[1] = new Pawn(354, 35, 525, 150, R.drawable.gf11, R.drawable.pion_zolty);
			yelowPawns[2] = new Pawn(287, 98, 840, 130, R.drawable.gf13, R.drawable.pion_zolty);
			yelowPawns[3] = new Pawn(354, 98, 600, 160, R.drawable.gf15, R.drawable.pion_zolty);
			greenPawns[0] = new Pawn(874, 35, 420, 260, R.drawable.gf17, R.drawable.pion_zielony);
			greenPawns[1] = new Pawn(939, 35, 680, 270, R.drawable.gf19, R.drawable.pion_zielony);
			greenPawns[2] = new Pawn(874, 98, 570, 510, R.drawable.gf21, R.drawable.pion_zielony);
			greenPawns[3] = new Pawn(939, 98, 830, 390, R.drawable.gf23, R.drawable.pion_zielony);
			redPawns[0] = new Pawn(875, 606, 440, 120, R.drawable.gf25, R.drawable.pion_czerwony);
			redPawns[1] = new Pawn(941, 606, 440, 360, R.drawable.gf27, R.drawable.pion_czerwony);
			redPawns[2] = new Pawn(875, 668, 790, 240, R.drawable.gf29, R.drawable.pion_czerwony);
			redPawns[3] = new Pawn(941, 669, 800, 510, R.drawable.gf31, R.drawable.pion_czerwony);
		}
    }
	
	// Rotates the bitmap around its centre, then moves it to (x, y).
	private void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float angle) {
		// setRotate resets the matrix, so no transform from an earlier call leaks in. Because the
		// pivot is the bitmap's centre, that centre stays fixed and ends up at (x + w/2, y + h/2)
		// after the translate. For example, a 40x20 bitmap drawn at (145, 40) with angle 90 is
		// centred at (165, 50).
		gameBitmapMatrix.setRotate(angle, bitmap.getWidth()/2f, bitmap.getHeight()/2f);
		gameBitmapMatrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, gameBitmapMatrix, null);
	}

    @Override
	protected void drawButtons(Canvas canvas) {
		// With board rotation on, the inherited button layout is used; otherwise the fixed HD
		// corner layout below is drawn.
		if (mainActivity.optionsBoardRotation) {
			super.drawButtons(canvas);
		} else {
			drawButtonsHD(canvas);
		}
	}
	
	/**
	 * Draws the buttons at fixed 1280x752 origins: player 0 at (135,632), 1 at (135,0), 2 at
	 * (1025,0) and 3 at (1025,632). Players 1, 2 and 3 get their name and pc marker rotated by 90,
	 * 180 and 270 degrees.
	 */
	protected void drawButtonsHD(Canvas canvas) {
		canvas.drawBitmap(buttons[0], 135, 632, gameBitmapPaint);

		drawText(canvas, mainActivity.settingsPlayerName[0], 26f, Color.WHITE, 195, 654, true, true);
		
		// Player type 2 gets the pc marker; type 0 gets the shade below; any other type gets
		// neither.
		if (mainActivity.settingsPlayerType[0] == 2)
			canvas.drawBitmap(pc, 180, 712, gameBitmapPaint);

		// The shade is drawn after the button and the name at the button's origin, so it covers
		// both; drawing it earlier would leave the name on top.
		if (mainActivity.settingsPlayerType[0] == 0)
			canvas.drawBitmap(shade, 135, 632, gameBitmapPaint);

		canvas.drawBitmap(buttons[1], 135, 0, gameBitmapPaint);

		drawText(canvas, mainActivity.settingsPlayerName[1], 26f, Color.WHITE, 233, 60, true, true, 90);
		
		if (mainActivity.settingsPlayerType[1] == 2)
			drawBitmap(canvas, pc, 145, 40, 90);

		if (mainActivity.settingsPlayerType[1] == 0)
			canvas.drawBitmap(shade, 135, 0, gameBitmapPaint);

		canvas.drawBitmap(buttons[2], 1025, 0, gameBitmapPaint);

		drawText(canvas, mainActivity.settingsPlayerName[2], 26f, Color.WHITE, 1085, 98, true, true, 180);

		if (mainActivity.settingsPlayerType[2] == 2)
			drawBitmap(canvas, pc, 1070, 10, 180);

		if (mainActivity.settingsPlayerType[2] == 0)
			canvas.drawBitmap(shade, 1025, 0, gameBitmapPaint);

		canvas.drawBitmap(buttons[3], 1025, 632, gameBitmapPaint);

		drawText(canvas, mainActivity.settingsPlayerName[3], 26f, Color.WHITE, 1047, 692, true, true, 270);

		if (mainActivity.settingsPlayerType[3] == 2)
			drawBitmap(canvas, pc, 1105, 677, 270);

		if (mainActivity.settingsPlayerType[3] == 0)
			canvas.drawBitmap(shade, 1025, 632, gameBitmapPaint);
	}
	

	@Override
	protected boolean myOnTouchEvent(MotionEvent event) {
        // Coordinates are compared as raw pixels against fixed rectangles for the 1280x752 layout.
        // Every bound is strict, so a touch exactly on an edge misses.
        float x = event.getX(); float y = event.getY();
		if (mainActivity.optionsBoardRotation) {
			// In the rotated layout, four 165-wide strips down the left side, at y 5–73, 75–143,
			// 145–213 and 215–283, map to players 0–3. For example, a touch at (100, 100) lies in
			// the 75–143 strip and calls slideIn(1).
			if (x > 5 && x < 170 && y > 5 && y < 73 && mainActivity.touchAble) {
				mainActivity.slideIn(0); mainActivity.touchAble = false;
			}
			if (x > 5 && x < 170 && y > 75 && y < 143 && mainActivity.touchAble) {
				mainActivity.slideIn(1); mainActivity.touchAble = false;
			}
			if (x > 5 && x < 170 && y > 145 && y < 213 && mainActivity.touchAble) {
				mainActivity.slideIn(2); mainActivity.touchAble = false;
			}
			if (x > 5 && x < 170 && y > 215 && y < 283 && mainActivity.touchAble) {
				mainActivity.slideIn(3); mainActivity.touchAble = false;
			}
			// Four further rectangles map to the same player indices, so a player can be picked
			// through either of two areas.
			if (x > 300 && x < 430 && y > 590 && y < 710 && mainActivity.touchAble) {
				mainActivity.slideIn(0); mainActivity.touchAble = false;
			}
			if (x > 350 && x < 465 && y > 50 && y < 140 && mainActivity.touchAble) {
				mainActivity.slideIn(1); mainActivity.touchAble = false;
			}
			if (x > 925 && x < 1040 && y > 50 && y < 140 && mainActivity.touchAble) {
				mainActivity.slideIn(2); mainActivity.touchAble = false;
			}
			if (x > 960 && x < 1090 && y > 590 && y < 710 && mainActivity.touchAble) {
				mainActivity.slideIn(3); mainActivity.touchAble = false;
			}
		} else {
			// These four rectangles cover 120x120 areas starting at the origins where
			// drawButtonsHD draws the buttons. For example, (200, 700) falls in the first one and
			// selects player 0.
			if (x > 135 && x < 255 && y > 632 && y < 752 && mainActivity.touchAble) {
				mainActivity.slideIn(0); mainActivity.touchAble = false;
			}
			if (x > 135 && x < 255 && y > 0 && y < 120 && mainActivity.touchAble) {
				mainActivity.slideIn(1); mainActivity.touchAble = false;
			}
			if (x > 1025 && x < 1145 && y > 0 && y < 120 && mainActivity.touchAble) {
				mainActivity.slideIn(2); mainActivity.touchAble = false;
			}
			if (x > 1025 && x < 1145 && y > 632 && y < 752 && mainActivity.touchAble) {
				mainActivity.slideIn(3); mainActivity.touchAble = false;
			}
			// Second set of rectangles for the same four players in the unrotated layout.
			if (x > 290 && x < 400 && y > 600 && y < 720 && mainActivity.touchAble) {
				mainActivity.slideIn(0); mainActivity.touchAble = false;
			}
			if (x > 290 && x < 400 && y > 40 && y < 150 && mainActivity.touchAble) {
				mainActivity.slideIn(1); mainActivity.touchAble = false;
			}
			if (x > 870 && x < 980 && y > 40 && y < 150 && mainActivity.touchAble) {
				mainActivity.slideIn(2); mainActivity.touchAble = false;
			}
			if (x > 870 && x < 980 && y > 600 && y < 720 && mainActivity.touchAble) {
				mainActivity.slideIn(3); mainActivity.touchAble = false;
			}
		}
		
		// The pawn tests run even after a rectangle has matched, but the touchAble check stops a
		// second slideIn. Break only ends the current colour's loop; later colours are still
		// scanned and skipped once touchAble is false.
		for (Pawn p : blackPawns) {
			if (p.isTouched(x, y) && mainActivity.touchAble) {
				mainActivity.slideIn(0); mainActivity.touchAble = false; break;
			}
		}
		for (Pawn p : yelowPawns) {
			if (p.isTouched(x, y) && mainActivity.touchAble) {
				mainActivity.slideIn(1); mainActivity.touchAble = false; break;
			}
		}
		for (Pawn p : greenPawns) {
			if (p.isTouched(x, y) && mainActivity.touchAble) {
				mainActivity.slideIn(2); mainActivity.touchAble = false; break;
			}
		}
		for (Pawn p : redPawns) {
			if (p.isTouched(x, y) && mainActivity.touchAble) {
				mainActivity.slideIn(3); mainActivity.touchAble = false; break;
			}
		}
        // Returns true whether or not any area or pawn was hit.
        return true;		
	}
}
