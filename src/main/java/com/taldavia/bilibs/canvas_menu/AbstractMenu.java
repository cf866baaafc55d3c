/*
 * A custom View that holds images, lines and buttons, paints them and passes touches to the
 * buttons. Callers fill it with the addObjects overloads and empty it with cleanObjects. Drawing
 * and touch handling read the same three lists.
 */
package com.taldavia.bilibs.canvas_menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class AbstractMenu extends View {
    /**
     * These come from the design size in Consts, not from the display, so the getters return 1536
     * and 2048 on any device.
     */
    private int screenWidth = Consts.SCREEN_WIDTH;
    private int screenHeight = Consts.SCREEN_HEIGHT;
    private final ArrayList<ButtonCanvas> buttonList;
    private final ArrayList<ImageCanvas> imageList;
    private final ArrayList<LineCanvas> lineList;

    public AbstractMenu(Context context) {
        super(context);

        buttonList = new ArrayList<ButtonCanvas>();
        imageList = new ArrayList<ImageCanvas>();
        lineList = new ArrayList<LineCanvas>();

    }


    public void releaseThis() {

    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void cleanObjects() {
        buttonList.clear();
        imageList.clear();
        lineList.clear();
    }

    public void addObjects(ButtonCanvas button) {
        buttonList.add(button);
    }

    public void addObjects(ImageCanvas image) {
        imageList.add(image);
    }

    public void addObjects(LineCanvas line) {
        lineList.add(line);
    }

    /**
     * Takes four values per line (startX, startY, stopX, stopY), so the length must be a multiple
     * of four; {0, 0, 1536, 2048} adds one diagonal. All these lines share the one Paint.
     */
    public void addObjects(float[] lines, Paint linePaint) {
        int i = 0;
        while (i < lines.length) {
            lineList.add(new LineCanvas(getContext(), lines[i++], lines[i++], lines[i++], lines[i++], linePaint));
        }
    }

    /**
     * Draws images, then lines, then buttons, so later layers cover earlier ones. The invalidate
     * at the end schedules the next draw, so the view keeps redrawing.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (imageList.size() > 0) {
            for (ImageCanvas image : imageList) {
                image.drawButton(canvas);
            }
        }
        if (lineList.size() > 0) {
            for (LineCanvas line : lineList) {
                line.drawLine(canvas);
            }
        }
        if (buttonList.size() > 0) {
            for (ButtonCanvas button : buttonList) {
                button.drawButton(canvas);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (buttonList.size() > 0) {
            // Walks from the last-added button, which is drawn on top, and stops at the first one
            // whose setOnTouchEvent returns true.
            for (int i = buttonList.size() - 1; i >= 0; i--) {
                if (buttonList.get(i).setOnTouchEvent(event)) {
                    break;
                }
            }
            return true;
        }
        return true;
    }
}
