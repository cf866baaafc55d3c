/*
 * A straight line whose endpoints are given in the 1536 by 2048 design space and converted to
 * display pixels once, in the constructor. drawLine then paints it with the stored Paint, which is
 * kept by reference rather than copied.
 */
package com.taldavia.bilibs.canvas_menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

public class LineCanvas {
    private final Context context;
    private final Activity activity;
    private float startX;
    private float startY;
    private float stopX;
    private float stopY;
    private final Paint paint;
    private final int height;
    private final int width;

    public LineCanvas(Context context, float startX, float startY, float stopX, float stopY, Paint paint) {
        this.context = context;
        // The context must be an Activity so the display size can be read from it.
        this.activity = (Activity) context;
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
        this.paint = paint;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;


        int wordHeight = Consts.SCREEN_HEIGHT;
        int wordWidth = Consts.SCREEN_WIDTH;

        float procenMesurestartXPoint = 100 * startX / wordWidth / 100;
        float procenMesurestartYPoint = 100 * startY / wordHeight / 100;

        float procenMesurestopXPoint = 100 * stopX / wordWidth / 100;
        float procenMesurestopYPoint = 100 * stopY / wordHeight / 100;

        // Each axis scales separately: on a 1080 by 1920 display, (768, 1024) to (1536, 1024)
        // becomes (540, 960) to (1080, 960).
        this.startX = width * procenMesurestartXPoint;
        this.startY = height * procenMesurestartYPoint;
        this.stopX = width * procenMesurestopXPoint;
        this.stopY = height * procenMesurestopYPoint;
    }

    public void drawLine(Canvas canvas) {
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }
}
