/*
 * A bitmap placed in the 1536 by 2048 design space and drawn on the real display through a Matrix.
 * Each constructor reads the display size, then scaleImage converts position and size to display
 * pixels once and stores the result in the matrix. After that, leftPoint and topPoint hold display
 * pixels, so setNewLocation and its variants take display coordinates and shift the matrix by the
 * difference. ButtonCanvas reuses the matrix, bitmap and Paint for its own drawing and hit tests.
 */
package com.taldavia.bilibs.canvas_menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;

public class ImageCanvas {
    private final Context context;
    private final Activity activity;
    private Bitmap backgroundBitmap;
    private float leftPoint;
    private float topPoint;
    private Matrix gameBitmapMatrix;
    private float bitmapHeight;
    private float bitmapWidth;
    private int height;
    private final int width;
    private boolean xlarge;
    private Paint paint = new Paint();
    private boolean visable = true;
    private int alfa;
    /**
     * Set by scaleImage. The two Fisical factors are on-screen size over the bitmap's own pixel
     * size, and they are what the matrix scales by.
     */
    float procenMesureTopPoint;
    float procentMesureFisicalBitmapHeight;
    float procentMesureFisicalBitmapWidth;

    public ImageCanvas(Context context, Bitmap bitmap, float left, float top) {
        this.context = context;
        // The context must be an Activity, since the window manager is read from it; any other
        // Context fails the cast.
        this.activity = (Activity) context;
        this.backgroundBitmap = bitmap;
        this.leftPoint = left;
        this.topPoint = top;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);


        bitmapHeight = backgroundBitmap.getHeight();
        bitmapWidth = backgroundBitmap.getWidth();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            xlarge = true;
            // On extra-large layouts a reported height of exactly 1280 is reduced by 48 pixels
            // before scaling.
            if (height == 1280) {
                height = height - 48;

            }
        } else {
            xlarge = false;
        }

        gameBitmapMatrix = new Matrix();

        scaleImage();
    }

    /**
     * Zoom image equivalent to object size in percentage format.
     *
     * @param correction factor applied to the bitmap size
     */
    public ImageCanvas(Context context, Bitmap bitmap, float left, float top, float correction) {
        this.context = context;
        this.activity = (Activity) context;
        this.backgroundBitmap = bitmap;
        this.leftPoint = left;
        this.topPoint = top;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);


        // The correction multiplies the bitmap size before scaling, so a correction of 2 doubles
        // the final on-screen size while the position stays the same.
        bitmapHeight = backgroundBitmap.getHeight() * correction;
        bitmapWidth = backgroundBitmap.getWidth() * correction;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            xlarge = true;
            if (height == 1280) {
                height = height - 48;

            }
        } else {
            xlarge = false;
        }

        gameBitmapMatrix = new Matrix();

        scaleImage();
    }

    public void setAlfa(int alfa) {
        this.alfa = alfa;
        paint.setAlpha(alfa);
    }

    /**
     * Get the absolute position in percent topPoint.
     *
     * @return topPoint in percent
     */
    public float getProcentOfTopPoint() {
        // Holds topPoint over 2048 as a fraction, so a design top of 1024 gives 0.5, not 50.
        return procenMesureTopPoint;
    }

    /**
     * Called once from each constructor; a second call would stack another scale and shift onto
     * the matrix. Position maps each axis separately (x by display width over 1536, y by display
     * height over 2048), while size follows only display width and keeps the aspect ratio. On a
     * 768 by 1024 display, a 300 by 150 bitmap at (150, 200) lands at (75, 100) with size 150 by
     * 75 and scale 0.5 by 0.5.
     */
    private void scaleImage() {
        float wordHeight = Consts.SCREEN_HEIGHT;
        float wordWidth = Consts.SCREEN_WIDTH;

        float procenMesureLeftPoint = leftPoint * 100 / wordWidth / 100;
        procenMesureTopPoint = topPoint * 100 / wordHeight / 100;

        leftPoint = width * procenMesureLeftPoint;
        topPoint = height * procenMesureTopPoint;

        //MATH CONVERSION FOR SEARCH PERCENTAGE VALUES
        float procenMesureBitmapWidth;
        float procenMesureBitmapHeight;
        procenMesureBitmapWidth = bitmapWidth / wordWidth;
        procenMesureBitmapHeight = bitmapHeight / bitmapWidth;
        //CONVERT ABSOLUTE VALUE
        bitmapWidth = width * procenMesureBitmapWidth;//CALCULATE POINT VAlUE ON SCREEN FOR BITMAP WIDTH
        bitmapHeight = bitmapWidth * procenMesureBitmapHeight;//CALCULATE POINT VAlUE ON SCREEN FOR BITMAP HEIGHT

        procentMesureFisicalBitmapWidth = bitmapWidth / backgroundBitmap.getWidth();
        procentMesureFisicalBitmapHeight = bitmapHeight / backgroundBitmap.getHeight();

        // Scaling comes before translating so the shift stays in display pixels and is not itself
        // scaled.
        gameBitmapMatrix.postScale(procentMesureFisicalBitmapWidth, procentMesureFisicalBitmapHeight);
        gameBitmapMatrix.postTranslate(leftPoint, topPoint);
    }

    /**
     * Expects display-pixel coordinates, not design-space ones; moving from (75, 100) to (80, 100)
     * shifts the matrix by (5, 0).
     */
    public void setNewLocation(float left, float top) {
        gameBitmapMatrix.postTranslate(left - leftPoint, top - topPoint);
        this.leftPoint = left;
        this.topPoint = top;
    }

    public void setNewLocationX(float left) {
        gameBitmapMatrix.postTranslate(left - leftPoint, 0);
        this.leftPoint = left;
    }

    public void setNewLocationY(float top) {
        gameBitmapMatrix.postTranslate(0, top - topPoint);
        this.topPoint = top;
    }

    /**
     * Drawing bitmap
     */
    public void drawButton(Canvas canvas) {
        if (visable) {
            canvas.drawBitmap(backgroundBitmap, gameBitmapMatrix, paint);
        }
    }

    public boolean isVisable() {
        return visable;
    }

    public void setNewBitmap(Bitmap newBitmap) {
        this.backgroundBitmap = newBitmap;
    }

    public void setVisable(boolean visable) {
        this.visable = visable;
    }

    public Matrix getGameBitmapMatrix() {
        return gameBitmapMatrix;
    }

    public void setGameBitmapMatrix(Matrix gameBitmapMatrix) {
        this.gameBitmapMatrix = gameBitmapMatrix;
    }

    public float getLeftPoint() {
        return leftPoint;
    }

    public float getTopPoint() {
        return topPoint;
    }

    public Paint getPaint() {
        return paint;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * The fill size of the Bitmap object with the scaling.
     *
     * @return bitmap height on the screen
     */
    public float getBitmapHeight() {
        // Uses the current bitmap with the stored factor, so after setNewBitmap the result follows
        // the new bitmap's size.
        return procentMesureFisicalBitmapHeight * backgroundBitmap.getHeight();
    }

    /**
     * The fill size of the Bitmap object with the scaling.
     *
     * @return bitmap width on the screen
     */
    public float getBitmapWidth() {
        return procentMesureFisicalBitmapWidth * backgroundBitmap.getWidth();
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
