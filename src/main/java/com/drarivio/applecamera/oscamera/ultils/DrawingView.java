/*
 * Draws a yellow 3 px outline around the rectangle passed to setHaveTouch, and draws nothing while
 * haveTouch is false.
 */
package com.drarivio.applecamera.oscamera.ultils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent overlay that draws the touch-to-focus box while the screen is touched.
 */
public class DrawingView extends View {
    private final Paint paint = new Paint();
    private boolean haveTouch;
    private Rect touchArea;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    /**
     * Only stores state. The caller must invalidate the view for the box to appear or vanish, and
     * touchArea must not be null whenever haveTouch is true.
     */
    public void setHaveTouch(boolean haveTouch, Rect touchArea) {
        this.haveTouch = haveTouch;
        this.touchArea = touchArea;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (haveTouch) {
            canvas.drawRect(touchArea, paint);
        }
    }
}
