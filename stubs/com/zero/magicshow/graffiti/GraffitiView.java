// Stand-in for the MagicShow image editing library (not served in any registry): own code written
// from the app's calls.
package com.zero.magicshow.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pen and eraser strokes by touch, drawn on a transparent bitmap of the view's size.
 */
public class GraffitiView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap paintBit;
    private Canvas paintCanvas;
    private boolean eraser;
    private float graffitiWidth = 5f;
    private float eraserWidth = 5f;
    private int color = Color.RED;
    private boolean drawn;
    private float lastX;
    private float lastY;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void setGraffitiWidth(float width) {
        graffitiWidth = width;
    }

    public void setEraserWidth(float width) {
        eraserWidth = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Whether a pen stroke has been drawn.
     */
    public boolean hasGraffiti() {
        return drawn;
    }

    public Bitmap getPaintBit() {
        return paintBit;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            paintBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            paintCanvas = new Canvas(paintBit);
            drawn = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paintBit != null) {
            canvas.drawBitmap(paintBit, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (paintCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
            paint.setStrokeWidth(eraser ? eraserWidth : graffitiWidth);
            paint.setColor(color);
            paintCanvas.drawLine(lastX, lastY, x, y, paint);
            drawn |= !eraser;
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
