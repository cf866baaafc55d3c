/*
 * An ImageCanvas that acts as a push button: it draws a second bitmap while pressed and calls a
 * click listener when a touch that began inside it also ends inside it. AbstractMenu feeds it each
 * MotionEvent through setOnTouchEvent, which updates the pressed state that drawButton reads. Hit
 * testing uses the scale and translation of the inherited matrix, so the bounds follow
 * setNewLocation. Its own visibility flag replaces the parent's for drawing and hit tests.
 */
package com.taldavia.bilibs.canvas_menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

public class ButtonCanvas extends ImageCanvas {
    private Bitmap bitmapClicked = null;
    private OnButtonClickListener buttonClickListener = null;
    private OnTouchClickListener buttonOnTouchListener = null;
    private boolean clicked = false;
    private boolean visable = true;
    private boolean clicable = true;
    /**
     * True from an ACTION_DOWN inside the bounds until ACTION_UP or ACTION_CANCEL. It separates a
     * press that started here from a finger sliding in from outside.
     */
    boolean clickedOnButton = false;

    public ButtonCanvas(Context context, Bitmap bitmap, float left, float top) {
        super(context, bitmap, left, top);
    }

    public ButtonCanvas(Context context, Bitmap bitmapNormal, Bitmap bitmapClicked, float left, float top, OnButtonClickListener buttonClickListener) {
        this(context, bitmapNormal, bitmapClicked, left, top);
        setOnClickListener(buttonClickListener);
    }

    public ButtonCanvas(Context context, Bitmap bitmapNormal, Bitmap bitmapClicked, float left, float top) {
        this(context, bitmapNormal, left, top);
        this.bitmapClicked = bitmapClicked;
    }

    /**
     * The inherited matrix is not recomputed, so the new bitmaps are drawn with the scale factors
     * worked out for the first bitmap.
     */
    public void setNewBitmap(Bitmap newBitmap, Bitmap newBitmapClicked) {
        super.setNewBitmap(newBitmap);
        bitmapClicked = newBitmapClicked;
    }

    @Override
    public void drawButton(Canvas canvas) {
        if (visable) {
            // Falls back to the normal bitmap while pressed when no pressed bitmap was given.
            if (!clicked || bitmapClicked == null) {
                canvas.drawBitmap(super.getBackgroundBitmap(), super.getGameBitmapMatrix(), super.getPaint());
            } else {
                canvas.drawBitmap(bitmapClicked, super.getGameBitmapMatrix(), super.getPaint());
            }
        }
    }

    @Override
    public boolean isVisable() {
        return visable;
    }

    @Override
    public void setVisable(boolean visable) {
        this.visable = visable;
    }

    public boolean isClicable() {
        return clicable;
    }

    public void setClicable(boolean clicable) {
        this.clicable = clicable;
    }

    /**
     * Rebuilds the on-screen rectangle from the matrix translation and scale only. With
     * translation (100, 200), scale 0.5 and a 400 by 100 bitmap, points strictly inside x 100..300
     * and y 200..250 hit, and points on the edges miss. Hidden or unclickable buttons never hit.
     */
    public boolean checkIsClickedOnButton(float x, float y) {
        boolean result = false;
        if (visable && clicable) {
            Matrix matrix = super.getGameBitmapMatrix();
            float[] values = new float[9];
            matrix.getValues(values);
            float x1 = values[Matrix.MTRANS_X];
            float y1 = values[Matrix.MTRANS_Y];
            float x2 = x1 + values[Matrix.MSCALE_X] * super.getBackgroundBitmap().getWidth();
            float y2 = y1 + values[Matrix.MSCALE_Y] * super.getBackgroundBitmap().getHeight();
            if (x > x1 && x < x2 && y > y1 && y < y2) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true while a press that began on this button is active, even if the finger has slid
     * off, so AbstractMenu stops passing the event on. After ACTION_UP it returns false even when
     * a click fired.
     */
    public boolean setOnTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        // The touch listener sees every event, including ones outside the button or while it is
        // hidden.
        if (buttonOnTouchListener != null) {
            buttonOnTouchListener.onButtonTouch(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (checkIsClickedOnButton(touchX, touchY)) {
                    setClicked(true);
                    clickedOnButton = true;
                } else {
                    setClicked(false);

                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (clickedOnButton && checkIsClickedOnButton(touchX, touchY)) {
                    if (buttonClickListener != null) {
                        buttonClickListener.onButtonClick();
                    }
                }
                setClicked(false);
                clickedOnButton = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Sliding off shows the normal bitmap and sliding back shows the pressed one, but
                // only for a press that started here.
                if (clickedOnButton && checkIsClickedOnButton(touchX, touchY)) {
                    setClicked(true);
                } else {
                    setClicked(false);

                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                setClicked(false);
                clickedOnButton = false;
                break;
            }
        }
        return clickedOnButton;
    }

    public void setOnTouchListener(OnTouchClickListener buttonOnTouchListener) {
        this.buttonOnTouchListener = buttonOnTouchListener;
    }

    public void setOnClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * An interface that you can implement and register with {@link ButtonCanvas#setOnClickListener} to
     * be notified when this button is clicked.
     */
    public interface OnButtonClickListener {
        /**
         * Method that is called when you click on the button.
         */
        public void onButtonClick();
    }

    /**
     * An interface that you can implement and register with {@link ButtonCanvas#setOnTouchListener} to
     * be notified when this button is touched.
     */
    public interface OnTouchClickListener {
        /**
         * Method that is called when you touched the button.
         *
         * @param event The motion event that specifies the touch on button
         */
        public void onButtonTouch(MotionEvent event);
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
