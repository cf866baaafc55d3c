/*
 * Custom view that paints the background resource stretched over its whole area. Drawing uses an
 * 800 by 480 design space, and once onSizeChanged records the real size, onDraw scales the canvas
 * from that space to the view before gameDraw draws the bitmap through drawBitmap.
 */
package ludo.game.kazisi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundImage extends View {
	private Bitmap background;
	private static final int SCREEN_WIDTH = 800;
	private static final int SCREEN_HEIGHT = 480;
	private boolean gameScreenScaled;
	private int gameScreenWidth = 0;
	private int gameScreenHeight = 0;
	/**
	 * Static, so every instance shares these objects and each constructor replaces them.
	 */
	private static Matrix gameBitmapMatrix;
	private static Paint gameBitmapPaint;
	private BitmapFactory.Options options = new BitmapFactory.Options();

	public BackgroundImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		options.inPurgeable = true;
        // Decodes at the resource's own pixel size, with no density scaling.
        options.inScaled = false;
		gameBitmapPaint = new Paint();
		gameBitmapMatrix = new Matrix();
		background = BitmapFactory.decodeResource(getResources(), R.drawable.mbkg, options);	
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		gameScreenWidth = w;
		gameScreenHeight = h;
		gameScreenScaled = true;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (gameScreenScaled) {
			canvas.save();
			// A 1600 by 960 view gives factors of 2 and 2, so the 800 by 480 drawing fills it
			// exactly.
			canvas.scale((float) gameScreenWidth / SCREEN_WIDTH,(float) gameScreenHeight / SCREEN_HEIGHT);
			gameDraw(canvas);
			canvas.restore();
		} else {
			gameDraw(canvas);
		}
	}
	
	private void drawBitmap(Canvas canvas, Bitmap bitmap, float posX,
			float posY, float width, float height) {
		// Maps the bitmap's pixel size to the requested size; a 400 by 240 bitmap drawn at 800 by
		// 480 gets factor 2 on both axes.
		gameBitmapMatrix.postScale(width / bitmap.getWidth(),
				height / bitmap.getHeight());
		gameBitmapMatrix.postTranslate(posX, posY);
		gameBitmapPaint.setAntiAlias(true);
		gameBitmapPaint.setFilterBitmap(true);
		canvas.drawBitmap(bitmap, gameBitmapMatrix, gameBitmapPaint);
	}
	private void gameDraw(Canvas c)
	{
		drawBitmap(c, background, 0f, 0f, SCREEN_WIDTH, SCREEN_HEIGHT);
	}
}
