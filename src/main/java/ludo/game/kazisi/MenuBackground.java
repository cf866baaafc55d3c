/*
 * Animates one die over a background bitmap on a fixed 800 by 480 logical canvas, driven by
 * accelerometer readings. accelerometer splits each reading into a smoothed tilt (diceAccelX/Y)
 * and a quick-movement remainder (linearAccelX/Y). gameLogic reads both parts to update the die's
 * speed, position, spin and frame. While idle the die slides with tilt; a sharp shake starts a
 * roll that slows by friction, bounces off the edges, settles on a random face and returns to idle
 * ten calls after stopping. onDraw only scales the logical canvas to the view and draws it; state
 * changes only when gameLogic is called.
 */
package ludo.game.kazisi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.Random;

public class MenuBackground extends View
{
	/**
	 * Logical size in which all positions, bounds and draw sizes are given; onDraw scales it to
	 * the real view.
	 */
	private static final int SCREEN_WIDTH = 800;
	
	private static final int SCREEN_HEIGHT = 480;
	
	/**
	 * Magnitude of linearAccelX or linearAccelY that starts a roll from idle.
	 */
	private static final float DICING_START_SHAKE_FACTOR = 0.6f;
	
	private static final int DICE_ANGLE_SPEED = 10;

	/**
	 * Kick factors for the signed quick-movement value, used when a roll starts and while that
	 * value stays below 0.3 on an axis.
	 */
	private static final int DICE_START_SPEED_FACTOR_X = 30;
	
	private static final int DICE_START_SPEED_FACTOR_Y = 60;
	
	/**
	 * Grow a speed's magnitude in its current direction once the quick-movement value is 0.3 or
	 * more.
	 */
	private static final int DICE_SPEED_FACTOR_X = 30;
	
	private static final int DICE_SPEED_FACTOR_Y = 60;
	
	private static final int DICE_SLIDE_FACTOR_X = 22;
	
	private static final int DICE_SLIDE_FACTOR_Y = 22;

	/**
	 * Friction taken from each speed's magnitude on every gameLogic call.
	 */
	private static final int DICE_ACCEL_SLOWDOWN_Y = 3;

	private static final int DICE_ACCEL_SLOWDOWN_X = 3;
	
	private static final int DICE_SPEED_VIBRATION_TRIGGER_X = 140;

	private static final int DICE_SPEED_VIBRATION_TRIGGER_Y = 200;

	/**
	 * Margin kept between the die centre and each logical edge.
	 */
	private static final int DICE_BOUNCE_OFFSET_X = 40;
	
	private static final int DICE_BOUNCE_OFFSET_Y = 40;
	
	private static final int DICE_MAX_SPEED_X = 160;

	private static final int DICE_MAX_SPEED_Y = 240;

	/**
	 * While either speed exceeds this, rolling frames are cycled; below it on both axes a face is
	 * chosen.
	 */
	private static final int DICE_ANIM_TRIGGER_SPEED = 16;

	private static final int DICE_ANGLE_RANDOM_CHANGE = 60;
	
	/**
	 * Once the accumulated shake passes this, pushes stop and dicingBrokenCounter is set to
	 * DICING_BROKEN_TIME.
	 */
	private static final int DICING_BROKEN_ACCEL_TRIGGER = 80;
	
	private static final int DICING_BROKEN_TIME = 30;

	/**
	 * Static, so all instances share one matrix and paint, and each new instance replaces them.
	 */
	private static Matrix gameBitmapMatrix;

	private static Paint gameBitmapPaint;

	/**
	 * Stays false until the first onSizeChanged; until then onDraw draws unscaled.
	 */
	private boolean gameScreenScaled = false;

	private int gameScreenWidth = 0;
	
	private int gameScreenHeight = 0;

    private BitmapFactory.Options options = new BitmapFactory.Options();
	
   /**
    * Speeds in logical pixels per gameLogic call.
    */
   private float diceAnimSpeedX;
   
   private float diceAnimSpeedY;  

   /**
    * Indices 0 to 5 are the resting faces (face value minus one); 6 to 26 are rolling frames.
    */
   private int diceAnimIndex;
   
   /**
    * Degrees; the current angle eases toward the target, which bounces change.
    */
   private float diceAnimCurrentAngle;
   
   private float diceAnimTargetAngle;
   
   private float diceAnimPosX;
   
   private float diceAnimPosY;

   private float dicingBrokenAccelTrigger;

   private int dicingBrokenCounter;
   
   private boolean realDicingStarted;

   private Random gameViewRandom;
   
   private int dice;
   
   /**
    * Counts gameLogic calls after the rolling die stops; at 10 the state resets.
    */
   private int dicingDelayTimer;
   
   private float diceAccelX;
   
   private float diceAccelY;
   
   /**
    * Reading minus its filtered value, i.e. the quick-movement part.
    */
   private float linearAccelX;
   
   private float linearAccelY;

   private int showDiceMessage;
   
	private Bitmap background;
	
	private Bitmap[] gameDiceBitmaps;
	
	private Bitmap gameDiceShadowBitmap;
	
	private final static float kFilteringFactor = 0.8f;

	public MenuBackground(Context context)
	{
		super(context);

		options.inPurgeable = true;    	
		options.inScaled = false; // this ensures image sized 1:1 even when screen is scaled so as to keep image quality
		
		gameViewRandom = new Random();
		
		gameBitmapPaint = new Paint();
		
	    gameBitmapMatrix = new Matrix();
	
	    background = BitmapFactory.decodeResource(getResources(), R.drawable.mbkg, options);
		
		gameDiceShadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gdsh, options);
		// These frames are decoded without options, so default density scaling applies, but
		// drawBitmap resizes them to 62 by 62 anyway.
		gameDiceBitmaps = new Bitmap[27];
		gameDiceBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.gd00);
		gameDiceBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.gd01);
		gameDiceBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.gd02);
		gameDiceBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.gd03);
		gameDiceBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.gd04);
		gameDiceBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.gd05);
		gameDiceBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.gd06);
		gameDiceBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.gd07);
		gameDiceBitmaps[8] = BitmapFactory.decodeResource(getResources(), R.drawable.gd08);
		gameDiceBitmaps[9] = BitmapFactory.decodeResource(getResources(), R.drawable.gd09);
		gameDiceBitmaps[10] = BitmapFactory.decodeResource(getResources(), R.drawable.gd10);
		gameDiceBitmaps[11] = BitmapFactory.decodeResource(getResources(), R.drawable.gd11);
		gameDiceBitmaps[12] = BitmapFactory.decodeResource(getResources(), R.drawable.gd12);
		gameDiceBitmaps[13] = BitmapFactory.decodeResource(getResources(), R.drawable.gd13);
		gameDiceBitmaps[14] = BitmapFactory.decodeResource(getResources(), R.drawable.gd14);
		gameDiceBitmaps[15] = BitmapFactory.decodeResource(getResources(), R.drawable.gd15);
		gameDiceBitmaps[16] = BitmapFactory.decodeResource(getResources(), R.drawable.gd16);
		gameDiceBitmaps[17] = BitmapFactory.decodeResource(getResources(), R.drawable.gd17);
		gameDiceBitmaps[18] = BitmapFactory.decodeResource(getResources(), R.drawable.gd18);
		gameDiceBitmaps[19] = BitmapFactory.decodeResource(getResources(), R.drawable.gd19);
		gameDiceBitmaps[20] = BitmapFactory.decodeResource(getResources(), R.drawable.gd20);
		gameDiceBitmaps[21] = BitmapFactory.decodeResource(getResources(), R.drawable.gd21);
		gameDiceBitmaps[22] = BitmapFactory.decodeResource(getResources(), R.drawable.gd22);
		gameDiceBitmaps[23] = BitmapFactory.decodeResource(getResources(), R.drawable.gd23);
		gameDiceBitmaps[24] = BitmapFactory.decodeResource(getResources(), R.drawable.gd24);
		gameDiceBitmaps[25] = BitmapFactory.decodeResource(getResources(), R.drawable.gd25);
		gameDiceBitmaps[26] = BitmapFactory.decodeResource(getResources(), R.drawable.gd26);
		
	    // The first gameLogic call clamps this corner position to the bounce margin.
	    diceAnimPosX = 0.0f;
	    diceAnimPosY = 0.0f;
	    dice = 0;
	    diceAnimIndex = 0;
	    
	    resetDice();
	}
	
    /**
     * Returns to idle but keeps position, frame and dice, so the die stays where it stopped,
     * showing its face.
     */
    public void resetDice()
    {
	    dicingBrokenAccelTrigger = 0;
		dicingBrokenCounter = 0;
		realDicingStarted = false;
		showDiceMessage = 0;
		dicingDelayTimer = 0;
		diceAnimTargetAngle = 0;
		diceAnimCurrentAngle = 0;
		diceAnimSpeedX = 0;
		diceAnimSpeedY = 0;
		dicingBrokenAccelTrigger = 0;
		dicingBrokenCounter = 0;
		diceAccelX = 0f;
		diceAccelY = 0f;
		linearAccelX = 0f;
		linearAccelY = 0f;
   }
   
   
	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		gameScreenWidth = newWidth;
		gameScreenHeight = newHeight;
		// Only the size is stored; onDraw derives the scale factors from it each frame.
		gameScreenScaled = true;
	}
	
	
   /**
    * Example: with diceAccelX 0 and a negated reading of 1, diceAccelX becomes 0.8 and
    * linearAccelX 0.2; the same reading again gives 0.96 and 0.04, so a held tilt quickly fades
    * from the linear part.
    */
   protected void accelerometer(float x, float y, float z)
	{
		x = -x;
		y = -y;
		z = -z;
	
		// Low-Pass filter to get real movements
		diceAccelX = x * kFilteringFactor + diceAccelX * (1.0f - kFilteringFactor);
		diceAccelY = y * kFilteringFactor + diceAccelY * (1.0f - kFilteringFactor);
		
		linearAccelX = x - diceAccelX;
		linearAccelY = y - diceAccelY;
	}

	protected void gameLogic()
	{	
		float aXAbs = (linearAccelX > 0 ? linearAccelX : -linearAccelX);
		float aYAbs = (linearAccelY > 0 ? linearAccelY : -linearAccelY);
		float diceAccelXAbs = (diceAccelX > 0 ? diceAccelX : -diceAccelX);
		float diceAccelYAbs = (diceAccelY > 0 ? diceAccelY : -diceAccelY);

		if (realDicingStarted)
		{

			Log.i("MAIN", "dicingDelayTimer = " + dicingDelayTimer);
			// The timer counts only while both speeds are exactly zero; once it is non-zero the
			// push block is skipped, so a stopped die stays still until the tenth count resets it.
			if (diceAnimSpeedX == 0f && diceAnimSpeedY == 0f)
			{
				dicingDelayTimer++;
				if (dicingDelayTimer == 10) resetDice();		
			}

			// Device Y drives screen X and device X drives screen Y, with the dominant axis
			// getting the full factor and the other half. Example: aYAbs 0.5 over aXAbs 0.2 with
			// speedX 20 adds 15 to speedX, while speedY gets the signed kick -linearAccelX * 30.
			if (dicingBrokenAccelTrigger < DICING_BROKEN_ACCEL_TRIGGER && dicingDelayTimer == 0)
			{
				if (aYAbs > aXAbs)
				{
					if (aYAbs < 0.3)
					{
						diceAnimSpeedX -= linearAccelY * DICE_START_SPEED_FACTOR_X;
					}
					else
					{
						// At exactly zero speed this pushes in the negative direction.
						if (diceAnimSpeedX > 0f)
						{
							diceAnimSpeedX += aYAbs * DICE_SPEED_FACTOR_X;
						}
						else
						{
							diceAnimSpeedX -= aYAbs * DICE_SPEED_FACTOR_X;
						}
					}										
					
					if (aXAbs < 0.3)
					{
						diceAnimSpeedY -= linearAccelX * DICE_START_SPEED_FACTOR_Y / 2f;
					}
					else
					{
						if (diceAnimSpeedY > 0f)
						{
							diceAnimSpeedY += aXAbs * DICE_SPEED_FACTOR_Y / 2f;
						}
						else
						{
							diceAnimSpeedY -= aXAbs * DICE_SPEED_FACTOR_Y / 2f;
						}
					}			
				}
				else
				{
					if (aYAbs < 0.3)
					{
						diceAnimSpeedX -= linearAccelY * DICE_START_SPEED_FACTOR_X / 2f;
					}
					else
					{
						if (diceAnimSpeedX > 0f)
						{
							diceAnimSpeedX += aYAbs * DICE_SPEED_FACTOR_X / 2f;
						}
						else
						{
							diceAnimSpeedX -= aYAbs * DICE_SPEED_FACTOR_X / 2f;
						}
					}
					
					if (aXAbs < 0.3)
					{
						diceAnimSpeedY -= linearAccelX * DICE_START_SPEED_FACTOR_Y;
					}
					else
					{
						if (diceAnimSpeedY > 0f)
						{
							diceAnimSpeedY += aXAbs * DICE_SPEED_FACTOR_Y;
						}
						else
						{
							diceAnimSpeedY -= aXAbs * DICE_SPEED_FACTOR_Y;
						}
					}
				}
			
			
				// Eases by 10 degrees without overshoot, e.g. 0 toward 25 gives 10, 20, 25; this
				// runs only inside the push block, so easing stops with the pushes.
				if (diceAnimCurrentAngle < diceAnimTargetAngle)
				{
					diceAnimCurrentAngle += DICE_ANGLE_SPEED;
					if (diceAnimCurrentAngle > diceAnimTargetAngle)
						diceAnimCurrentAngle = diceAnimTargetAngle;
				}
				else
				if (diceAnimCurrentAngle > diceAnimTargetAngle)
				{
					diceAnimCurrentAngle -= DICE_ANGLE_SPEED;
					if (diceAnimCurrentAngle < diceAnimTargetAngle)
						diceAnimCurrentAngle = diceAnimTargetAngle;
				}
				
			}			


			if (diceAnimSpeedX > DICE_ANIM_TRIGGER_SPEED || 
				diceAnimSpeedX < -DICE_ANIM_TRIGGER_SPEED || 
				diceAnimSpeedY > DICE_ANIM_TRIGGER_SPEED || 
				diceAnimSpeedY < -DICE_ANIM_TRIGGER_SPEED )
			{
				// Frame direction follows the sign of speedY. From a resting index the step wraps
				// to 26, except index 5 stepping up, which gives 6.
				if (diceAnimSpeedY > 0)
					diceAnimIndex++;
				else
					diceAnimIndex--;
					
				if (diceAnimIndex > 26)
					diceAnimIndex = 6;
				else
					if (diceAnimIndex < 6)
						diceAnimIndex = 26;
			}
			else
			{
				// The face is drawn once, when the die first drops below the trigger speed; later
				// slow calls keep it because the index is then 5 or less.
				if (diceAnimIndex > 5)
				{
					dice = throwDice();
					
					diceAnimIndex = dice - 1;
				}
			}


			/*
			 * Accumulate the shake strength towards the broken-dice trigger
			 */
			for (int i = 9; i > 0; i--)
			{
				// Counting down finds the largest step 0.1*i that either magnitude exceeds, so
				// each call adds 0.1 to 0.9, or nothing below 0.1. Example: aXAbs 0.45 adds 0.4;
				// passing 80 needs about 89 calls at the top level.
				if (aXAbs > 0.1 * i
						|| aYAbs > 0.1 * i)
				{
					dicingBrokenAccelTrigger += 0.1 * i;
					break;
				}
			}

			/* Start the broken-dice countdown once the trigger is exceeded */
			if (dicingBrokenCounter == 0
					&& dicingBrokenAccelTrigger > DICING_BROKEN_ACCEL_TRIGGER
					&& dicingDelayTimer == 0)
			{
				dicingBrokenCounter = DICING_BROKEN_TIME;
			}
		}
		else
		{
			/* Start the real dicing when enough acceleration is received */
			if (aXAbs > DICING_START_SHAKE_FACTOR
					|| aYAbs > DICING_START_SHAKE_FACTOR)
			{
				// Example: linearAccelY 0.7 crosses the threshold and gives speedX -21.
				diceAnimSpeedX = -linearAccelY * DICE_START_SPEED_FACTOR_X;
				diceAnimSpeedY = -linearAccelX * DICE_START_SPEED_FACTOR_Y;
			
				realDicingStarted = true;
				showDiceMessage = 0;
			}
			else
			{
				/* Slides the dice with the device tilt */
				if (diceAccelYAbs > 0.1)
				{
					if (showDiceMessage == DICING_BROKEN_TIME) showDiceMessage = DICING_BROKEN_TIME - 1;
					// Speeds are overwritten, not added, so the die follows the current tilt; an
					// axis under 0.1 keeps its old speed, which friction decays.
					diceAnimSpeedX = -diceAccelY * DICE_SLIDE_FACTOR_X;
				}
	
				if (diceAccelXAbs > 0.1)
				{
					if (showDiceMessage == DICING_BROKEN_TIME) showDiceMessage = DICING_BROKEN_TIME - 1;
					diceAnimSpeedY = -diceAccelX * DICE_SLIDE_FACTOR_Y;
				}
	
				if (showDiceMessage < DICING_BROKEN_TIME) showDiceMessage--;
			}
		}
      
		// Slows down the dice
		if (diceAnimSpeedX > 0f)
		{
			// Each speed moves 3 toward zero and stops at zero rather than reversing. In slide
			// mode a tilt speed of 11 moves the die 8 per call.
			diceAnimSpeedX -= DICE_ACCEL_SLOWDOWN_X;
			if (diceAnimSpeedX < 0f)
				diceAnimSpeedX = 0f;
		}
		else
		if (diceAnimSpeedX < 0f)
		{
			diceAnimSpeedX += DICE_ACCEL_SLOWDOWN_X;
			if (diceAnimSpeedX > 0f)
				diceAnimSpeedX = 0f;
		}

		if (diceAnimSpeedY > 0f)
		{
			diceAnimSpeedY -= DICE_ACCEL_SLOWDOWN_Y;
			if (diceAnimSpeedY < 0f)
				diceAnimSpeedY = 0f;
		}
		else
		if (diceAnimSpeedY < 0f)
		{
			diceAnimSpeedY += DICE_ACCEL_SLOWDOWN_Y;
			if (diceAnimSpeedY > 0f)
				diceAnimSpeedY = 0f;
		}	
		
		// Limits apply after friction.
		if (diceAnimSpeedX > DICE_MAX_SPEED_X) diceAnimSpeedX = DICE_MAX_SPEED_X;
		else
			if (diceAnimSpeedX < -DICE_MAX_SPEED_X) diceAnimSpeedX = -DICE_MAX_SPEED_X;
		
		if (diceAnimSpeedY > DICE_MAX_SPEED_Y) diceAnimSpeedY = DICE_MAX_SPEED_Y;
		else
			if (diceAnimSpeedY < -DICE_MAX_SPEED_Y) diceAnimSpeedY = -DICE_MAX_SPEED_Y;
		
		// Moves the object
		diceAnimPosX += diceAnimSpeedX;
		// An edge clamps the centre to the margin and reflects half the speed, e.g. speedX -50
		// from 60 gives 10, clamped to 40, with speedX 25. The target angle moves by at most 59
		// degrees, its sign set by the other axis's direction and by the wall.
		if (diceAnimPosX < DICE_BOUNCE_OFFSET_X)
		{
			diceAnimPosX = DICE_BOUNCE_OFFSET_X;
			diceAnimSpeedX = -diceAnimSpeedX / 2f;
			if (diceAnimSpeedY > 0f)
			{
				diceAnimTargetAngle += Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
			}
			else
			if (diceAnimSpeedY < 0)
			{
				diceAnimTargetAngle -= Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
			}
		}
		else
			if (diceAnimPosX > SCREEN_WIDTH - DICE_BOUNCE_OFFSET_X)
			{
				diceAnimPosX = SCREEN_WIDTH - DICE_BOUNCE_OFFSET_X;
				diceAnimSpeedX = -diceAnimSpeedX / 2f;
				if (diceAnimSpeedY > 0f)
				{
					diceAnimTargetAngle -= Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
				}
				else
				if (diceAnimSpeedY < 0)
				{
					diceAnimTargetAngle += Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
				}
			}

		// Y moves after X and bounces against 40 and 440 the same way.
		diceAnimPosY += diceAnimSpeedY;
		if (diceAnimPosY < DICE_BOUNCE_OFFSET_Y)
		{
			diceAnimPosY = DICE_BOUNCE_OFFSET_Y;
			diceAnimSpeedY = -diceAnimSpeedY / 2f;
			if (diceAnimSpeedX > 0f)
			{
				diceAnimTargetAngle -= Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
			}
			else
			if (diceAnimSpeedX < 0)
			{
				diceAnimTargetAngle += Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
			}
		}
		else
			if (diceAnimPosY > SCREEN_HEIGHT - DICE_BOUNCE_OFFSET_Y)
			{
				diceAnimPosY = SCREEN_HEIGHT - DICE_BOUNCE_OFFSET_Y;
				diceAnimSpeedY = -diceAnimSpeedY / 2f;
				if (diceAnimSpeedX > 0f)
				{
					diceAnimTargetAngle += Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
				}
				else
				if (diceAnimSpeedX < 0)
				{
					diceAnimTargetAngle -= Math.abs(gameViewRandom.nextInt()) % DICE_ANGLE_RANDOM_CHANGE;
				}
			}

      
	}

	private int throwDice()
	{
		// Uniform face from 1 to 6.
		return gameViewRandom.nextInt(6) + 1;
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		// The scale is non-uniform and stretches the logical canvas to fill the view, e.g. 1280 by
		// 720 gives 1.6 and 1.5; save and restore keep it from affecting later drawing.
		if (gameScreenScaled)
		{
			float scaleX = (float) gameScreenWidth / SCREEN_WIDTH;
			float scaleY = (float) gameScreenHeight / SCREEN_HEIGHT;
			
			canvas.save();
			canvas.scale(scaleX, scaleY);
			gameDraw(canvas);
			canvas.restore();
		}
		else
		{
			gameDraw(canvas);
		}

		// Schedules another draw, so the view keeps redrawing and picks up state changed by
		// gameLogic.
		invalidate();
	}

	/**
	 * sx and sy are target sizes in logical pixels, not scale factors. The matrix rotates about
	 * the bitmap's centre, scales to sx by sy, then places the top-left corner at x, y; setRotate
	 * replaces the whole matrix, so nothing carries over between calls.
	 */
	private void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float sx,
			float sy, float alpha, float angle)
	{
		if (alpha <= 0f) return;
		if (alpha > 1.0f) alpha = 1.0f;
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		gameBitmapMatrix.setRotate(angle, width / 2f, height / 2f);
		gameBitmapMatrix.postScale(sx / width, sy / height);
		gameBitmapMatrix.postTranslate(x, y);
		gameBitmapPaint.setAlpha((int) (alpha * 255f));
		gameBitmapPaint.setAntiAlias(true);
		gameBitmapPaint.setFilterBitmap(true);
		canvas.drawBitmap(bitmap, gameBitmapMatrix, gameBitmapPaint);
	}

	private void gameDraw(Canvas canvas)
	{
		// Later draws cover earlier ones.
		paintGameBackground(canvas);	
		drawDice(canvas, diceAnimIndex, diceAnimPosX, diceAnimPosY, 0f, diceAnimCurrentAngle);
		drawDicingBrokenScreen(canvas);
	}

	private void paintGameBackground(Canvas canvas)
	{
		drawBitmap(canvas, background, 0f, 0f, SCREEN_WIDTH, SCREEN_HEIGHT, 1f, 0f);	
	}

	private void drawDice(Canvas canvas, int index, float x, float y, float z, float angle)
	{
		// The 72 by 72 shadow is centred 10 left of and 10 below the die's centre; the 62 by 62
		// die is centred on (x, y). index must be 0 to 26.
		drawBitmap(canvas, gameDiceShadowBitmap, x - 36f - 10f, y - 36f + 10f, 72f, 72f, 1f, angle);
		drawBitmap(canvas, gameDiceBitmaps[index], x - 31f, y - 31f, 62f, 62f, 1f, angle);
	}

	private void drawDicingBrokenScreen(Canvas canvas)
	{
		
	}

}
