/*
 * Draws a player-setup screen with a background, four player buttons showing names and type
 * markers, and four colour groups of four pawns that slide between two positions. Each frame runs
 * onDraw, then gameDraw, then the per-pawn onDraw, and onDraw calls invalidate so drawing never
 * stops. When the view size differs from the reference size from getScreenWidth/getScreenHeight,
 * drawing is scaled and ACTION_UP coordinates are mapped back, so every position and hit box uses
 * reference-layout pixels. Touching a button, a dock region or a pawn calls mainActivity.slideIn
 * with the player index and clears mainActivity.touchAble.
 */
package ludo.game.kazisi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NewGame extends View {

	/**
	 * Reference layout width for all coordinates here; it throws in this class, so a subclass must
	 * override it and getScreenHeight before onSizeChanged first calls them.
	 */
	protected int getScreenWidth(){
		throw new RuntimeException("Unwanted method call from base class : getScreenWidth");
	}
	
	protected int getScreenHeight(){
		throw new RuntimeException("Unwanted method call from base class : getScreenHeight");
	}
	
	protected MainActivity mainActivity;

	protected Bitmap background;
	protected Bitmap[] buttons;
	protected Bitmap shade;
	protected Bitmap pc;

	protected Pawn[] blackPawns;
	protected Pawn[] yelowPawns;
	protected Pawn[] greenPawns;
	protected Pawn[] redPawns;

	/**
	 * Static paints are shared by every instance and re-created by each constructor; drawText
	 * changes gameTextPaint's size and colour on every call.
	 */
	protected static Paint gameTextPaint;
	protected static Paint gameBitmapPaint;
	/**
	 * Set in onSizeChanged and read by onDraw and onTouchEvent to decide whether to scale drawing
	 * and remap touches.
	 */
	protected boolean gameScreenScaled;
	protected int gameScreenHeight;
	protected int gameScreenWidth;
	protected BitmapFactory.Options options;

	/**
	 * The attrs are ignored; layout inflation gets the same setup as code construction.
	 */
	public NewGame(Context context, AttributeSet attrs) {
		this(context);
	}

	public NewGame(Context context) {

		super(context);
		// The context must be a MainActivity, or this cast throws ClassCastException.
		mainActivity = (MainActivity) context;
		options = new BitmapFactory.Options();
		options.inPurgeable = true;
		// Unscaled decoding keeps bitmaps at their resource pixel size, so the fixed coordinates
		// below line up with them.
		options.inScaled = false;
		gameTextPaint = new Paint();
		gameBitmapPaint = new Paint();
		gameBitmapPaint.setAntiAlias(true);
		gameBitmapPaint.setFilterBitmap(true);
		// Runs after options is set, because every Pawn constructor decodes with options.
		initBitmaps();

	}

	protected void initBitmaps() {

		background = BitmapFactory.decodeResource(getResources(),
				R.drawable.gbk0, options);
		buttons = new Bitmap[4];
		buttons[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.pb0, options);
		buttons[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.pb1, options);
		buttons[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.pb2, options);
		buttons[3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.pb3, options);
		shade = BitmapFactory
				.decodeResource(getResources(), R.drawable.shade, options);
		pc = BitmapFactory.decodeResource(getResources(), R.drawable.grph,
				options);
		// Arguments are start x,y then end x,y; e.g. blackPawns[0] moves by dx=(300-202)/5=19.6
		// and dy=(300-363)/5=-12.6 per frame.
		blackPawns = new Pawn[4];
		blackPawns[0] = new Pawn(202, 363, 300, 300, R.drawable.gf01,
				R.drawable.gpw0);
		blackPawns[1] = new Pawn(250, 363, 350, 200, R.drawable.gf03,
				R.drawable.gpw0);
		blackPawns[2] = new Pawn(198, 413, 420, 230, R.drawable.gf05,
				R.drawable.gpw0);
		blackPawns[3] = new Pawn(247, 413, 500, 85, R.drawable.gf07,
				R.drawable.gpw0);
		yelowPawns = new Pawn[4];
		yelowPawns[0] = new Pawn(233, 0, 450, 320, R.drawable.gf09,
				R.drawable.gpw1);
		yelowPawns[1] = new Pawn(275, 0, 350, 100, R.drawable.gf11,
				R.drawable.gpw1);
		yelowPawns[2] = new Pawn(230, 33, 559, 153, R.drawable.gf13,
				R.drawable.gpw1);
		yelowPawns[3] = new Pawn(273, 33, 400, 150, R.drawable.gf15,
				R.drawable.gpw1);
		greenPawns = new Pawn[4];
		greenPawns[0] = new Pawn(616, 0, 281, 166, R.drawable.gf17,
				R.drawable.gpw2);
		greenPawns[1] = new Pawn(656, 0, 450, 175, R.drawable.gf19,
				R.drawable.gpw2);
		greenPawns[2] = new Pawn(616, 33, 378, 332, R.drawable.gf21,
				R.drawable.gpw2);
		greenPawns[3] = new Pawn(659, 33, 545, 259, R.drawable.gf23,
				R.drawable.gpw2);
		redPawns = new Pawn[4];
		redPawns[0] = new Pawn(639, 366, 292, 81, R.drawable.gf25,
				R.drawable.gpw3);
		redPawns[1] = new Pawn(687, 366, 290, 240, R.drawable.gf27,
				R.drawable.gpw3);
		redPawns[2] = new Pawn(641, 412, 460, 373, R.drawable.gf29,
				R.drawable.gpw3);
		redPawns[3] = new Pawn(691, 412, 526, 335, R.drawable.gf31,
				R.drawable.gpw3);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if (gameScreenScaled != true)
			gameDraw(canvas);
		else{
		canvas.save();
		// Scale factors map reference pixels to view pixels, e.g. a 1600-wide view over an
		// 800-wide reference draws everything at 2x.
		canvas.scale((float) gameScreenWidth
				/ (float) getScreenWidth(), (float) gameScreenHeight
				/ (float) getScreenHeight());
		gameDraw(canvas);
		canvas.restore();
		}
		// Requesting another frame here is what drives the pawn animation, since Pawn.logic
		// advances only when drawn.
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		gameScreenWidth = w;
		gameScreenHeight = h;
		if ((w != getScreenWidth()) || (h != getScreenHeight())) {
			gameScreenScaled = true;
		} else {
			gameScreenScaled = false;
		}
	}

	private float getTextWidth(String text, float textSize) {
		gameTextPaint.setTextSize(textSize);
		return gameTextPaint.measureText(text);
	}

	protected void drawText(Canvas canvas, String text, float textSize,
			int textColor, float textX, float textY, boolean centeredX,
			boolean centeredY, int angle) {
		canvas.save();
		canvas.rotate(angle, textX, textY);
		drawText(canvas, text, textSize, textColor, textX, textY, centeredX,
				centeredY);
		canvas.restore();
	}

	/**
	 * Each loop pass calls getTextWidth, which resets the paint to the current textSize, so after
	 * the loop the paint and the x-centering both use the fitted size.
	 */
	protected void drawText(Canvas canvas, String text, float textSize,
			int textColor, float textX, float textY, boolean centeredX,
			boolean centeredY) {
		gameTextPaint.setColor(textColor);
		gameTextPaint.setTextSize(textSize);
		// shrink the text until it fits into 90 pixels
		while (true) {
			if (getTextWidth(text, textSize) > 90) {
				gameTextPaint.setTextSize(textSize--);
			} else {
				break;
			}
		}
		gameTextPaint.setAntiAlias(true);
		// A centered y puts the baseline 0.4 times the size below textY; otherwise textY is the
		// top, e.g. size 26 at y 35 gives baseline 61.
		canvas.drawText(text,
				(centeredX) ? textX - getTextWidth(text, textSize) / 2 : textX,
				(centeredY) ? textY + 0.4f * textSize : textY + textSize,
				gameTextPaint);
	}

	protected void gameDraw(Canvas canvas) {

		drawBackgroud(canvas);
		drawButtons(canvas);
		drawBlackPawns(canvas);
		drawYellowPawns(canvas);
		drawGreenPawns(canvas);
		drawRedPawns(canvas);

	}

	private void drawBackgroud(Canvas canvas) {

		canvas.drawBitmap(background, 0, 0, gameBitmapPaint);

	}

	protected void drawButtons(Canvas canvas) {

		// Row i sits at y=5+70i, e.g. row 2 at 145, matching the touch band 145 to 213 in
		// myOnTouchEvent.
		for (int i = 0; i < 4; i++) {
			canvas.drawBitmap(buttons[i], 5, 5 + i * 70, gameBitmapPaint);
			drawText(canvas, mainActivity.settingsPlayerName[i], 26,
					Color.WHITE, 20, 35 + i * 70, false, true);
			// Type 2 adds the pc marker and type 0 draws shade over the whole button.
			if (mainActivity.settingsPlayerType[i] == 2) {
				canvas.drawBitmap(pc, 110, 20 + i * 70, gameBitmapPaint);
			}
			if (mainActivity.settingsPlayerType[i] == 0)
				canvas.drawBitmap(shade, 5, 5 + i * 70, gameBitmapPaint);
		}

	}

	/**
	 * Each pawn decides and plays its own sound, so one call starts four sounds.
	 */
	public void setBlackPawns(int newState) {

		for (Pawn p : blackPawns)
			p.setCurrentBmp(newState);

	}

	public void setYelowPawns(int newState) {

		for (Pawn p : yelowPawns)
			p.setCurrentBmp(newState);

	}

	public void setGreenPawns(int newState) {

		for (Pawn p : greenPawns)
			p.setCurrentBmp(newState);

	}

	public void setRedPawns(int newState) {

		for (Pawn p : redPawns)
			p.setCurrentBmp(newState);

	}

	private void drawBlackPawns(Canvas canvas) {

		for (Pawn p : blackPawns)
			p.onDraw(canvas);

	}

	private void drawYellowPawns(Canvas canvas) {

		for (Pawn p : yelowPawns)
			p.onDraw(canvas);

	}

	private void drawGreenPawns(Canvas canvas) {

		for (Pawn p : greenPawns)
			p.onDraw(canvas);

	}

	private void drawRedPawns(Canvas canvas) {

		for (Pawn p : redPawns)
			p.onDraw(canvas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = true;
		
		// Only ACTION_UP is handled; returning true for other actions keeps the rest of the
		// gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (gameScreenScaled) {
				// Maps view pixels back to reference pixels, e.g. x=400 in a 1600-wide view over
				// an 800-wide reference becomes 200.
				event.setLocation(getScreenWidth()
						* event.getX() / gameScreenWidth,
						getScreenHeight() * event.getY()
								/ gameScreenHeight);
			}
			res = myOnTouchEvent(event);
		}
		return res;
	}

	protected boolean myOnTouchEvent(MotionEvent event){

		float x, y;
		x = event.getX();
		y = event.getY();

		// Every check tests touchAble and clears it on a match, so at most one slideIn runs per
		// touch and later matches are skipped until touchAble is set true elsewhere.
		if ((x > 5) && (x < 170) && (y > 5) && (y < 73)
				&& (mainActivity.touchAble != false)) {
			mainActivity.slideIn(0);
			mainActivity.touchAble = false;
		}
		if ((x > 5) && (x < 170) && (y > 75) && (y < 143)
				&& (mainActivity.touchAble != false)) {
			mainActivity.slideIn(1);
			mainActivity.touchAble = false;
		}
		if ((x > 5) && (x < 170) && (y > 145) && (y < 213)
				&& (mainActivity.touchAble != false)) {
			mainActivity.slideIn(2);
			mainActivity.touchAble = false;
		}

		if ((x > 5) && (x < 170) && (y > 215) && (y < 283)
				&& (mainActivity.touchAble != false)) {
			mainActivity.slideIn(3);
			mainActivity.touchAble = false;
		}

		// These four regions sit around the colour docks and open the same player indices as the
		// buttons.
		if ((x > 209) && (x < 291) && (y > 385) && (y < 464)
				&& (mainActivity.touchAble != false)) {
			mainActivity.slideIn(0);
			mainActivity.touchAble = false;
		}

		if ((x > 242) && (x < 315) && (y > 22) && (y < 85)
				&& (mainActivity.touchAble != false)) {
			mainActivity.slideIn(1);
			mainActivity.touchAble = false;
		}

		if ((x > 625) && (x < 698) && (y > 22) && (y < 85)
				&& (mainActivity.touchAble != false)){
			mainActivity.slideIn(2);
			mainActivity.touchAble = false;
		}

		if ((x > 648) && (x < 733) && (y > 385) && (y < 464)
				&& (mainActivity.touchAble != false)) {
			mainActivity.slideIn(3);
			mainActivity.touchAble = false;
		}

		// Each pawn hit box is 56 pixels square from the pawn's current position, so a hit depends
		// on where the pawn is in its slide.
		for (Pawn p : blackPawns) {
			if (p.isTouched(x, y) && (mainActivity.touchAble != false)) {
				mainActivity.slideIn(0);
				mainActivity.touchAble = false;
				break;
			}
		}

		for (Pawn p : yelowPawns) {
			if (p.isTouched(x, y) && (mainActivity.touchAble != false)) {
				mainActivity.slideIn(1);
				mainActivity.touchAble = false;
				break;
			}
		}

		for (Pawn p : greenPawns) {
			if (p.isTouched(x, y) && (mainActivity.touchAble != false)) {
				mainActivity.slideIn(2);
				mainActivity.touchAble = false;
				break;
			}
		}

		for (Pawn p : redPawns) {
			if (p.isTouched(x, y) && (mainActivity.touchAble != false)) {
				mainActivity.slideIn(3);
				mainActivity.touchAble = false;
				break;
			}
		}
		return true;
	}

	public class Pawn {

		private Bitmap[] bmp;
		/**
		 * step counts frames since the last state change; it starts at 11 so nothing moves until
		 * setCurrentBmp resets it to 0.
		 */
		private int currentBmp, step;
		private float x, y;
		private float dx,dy;

		/**
		 * The pawn starts drawn at its end point with image 0, and each slide covers the whole
		 * path in five frames.
		 */
		public Pawn(float sx, float sy, float ex, float ey, int res0, int res1) {
			bmp = new Bitmap[2];
			bmp[0] = BitmapFactory.decodeResource(getResources(), res0, options);
			bmp[1] = BitmapFactory.decodeResource(getResources(), res1, options);
			currentBmp = 0;
			x = ex;
			y = ey;
			dx = (ex - sx) / 5;
			dy = (ey - sy) / 5;
			step = 11;
		}

		public void setCurrentBmp(int newState) {

			// Repeating the current state only plays the click sound and leaves the position
			// unchanged.
			if (currentBmp != newState) {
				step = 0;
				currentBmp = newState;
				// State 0 plays the insert sound; any other state plays the dice sound.
				if (currentBmp == 0) {
					mainActivity.startInsertSound();
				} else {
					mainActivity.startDiceSound();
				}
			} else {
				mainActivity.startClickSound();
			}
		}

		public boolean isTouched(float x, float y) {

			// Strict comparisons leave the square's edges outside the hit area.
			if ((x > this.x) && (x < this.x + 56) && (y > this.y)
					&& (y < this.y + 56)) {
				return true;
			}
			return false;
		}

		public void onDraw(Canvas canvas) {
			
			// The position advances before drawing, once per frame.
			logic();
			
			canvas.drawBitmap(bmp[currentBmp], x, y, gameBitmapPaint);
			
		}
		
		// moves the pawn five steps between its dock and its board position
		private void logic(){
			
			step++;
			
			// Only steps 1 to 5 move; state 1 heads to the start, state 0 to the end, e.g. black
			// pawn 0 goes from x=300 to 300-5*19.6=202.
			if(step<6 && currentBmp==1){
				x-=dx;
				y-=dy;
			}else if(step<6 && currentBmp==0){
				x+=dx;
				y+=dy;
			}
		}
	}

}
