// Stand-in for the MagicShow image editing library (not served in any registry): own code written
// from the app's calls.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stickers over a picture. The current sticker is framed, moves with a drag and is deleted by a
 * tap on its delete corner (top left); a locked view ignores touches.
 */
public class StickerView extends View {
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current;
    private boolean locked;
    private OnStickerOperationListener listener;
    private float lastX;
    private float lastY;
    private boolean dragged;

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerReplaced(Sticker sticker);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        postInvalidate();
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    /**
     * Adds the drawable in the middle, at most half the view's smaller side, and makes it current.
     */
    public void addSticker(Drawable drawable) {
        current = new Sticker(drawable, new Rect());
        place(current);
        stickers.add(current);
        if (listener != null) {
            listener.onStickerAdded(current);
        }
        invalidate();
    }

    private void place(Sticker sticker) {
        Drawable drawable = sticker.drawable;
        int side = Math.max(1, Math.min(getWidth(), getHeight()) / 2);
        float scale = Math.min((float) side / drawable.getIntrinsicWidth(), (float) side / drawable.getIntrinsicHeight());
        int w = Math.round(drawable.getIntrinsicWidth() * scale);
        int h = Math.round(drawable.getIntrinsicHeight() * scale);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        sticker.bounds.set(left, top, left + w, top + h);
    }

    /**
     * Stickers added before the view had a size are placed anew; others keep their place and
     * scale with the view, keeping their shape.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (Sticker sticker : stickers) {
            if (oldw == 0 || oldh == 0) {
                place(sticker);
            } else {
                Rect b = sticker.bounds;
                float scale = Math.min((float) w / oldw, (float) h / oldh);
                int cx = b.centerX() * w / oldw;
                int cy = b.centerY() * h / oldh;
                int halfWidth = Math.round(b.width() * scale / 2);
                int halfHeight = Math.round(b.height() * scale / 2);
                b.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
            }
        }
    }

    /**
     * Shows the drawable in place of the sticker at index, which keeps its place and becomes current.
     */
    public void replace(int index, Drawable drawable) {
        current = stickers.get(index);
        current.setDrawable(drawable);
        if (listener != null) {
            listener.onStickerReplaced(current);
        }
        invalidate();
    }

    /**
     * The stickers alone, on a transparent bitmap of the view's size.
     */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    private Rect deleteCorner(Sticker sticker) {
        int half = Math.round(12 * getResources().getDisplayMetrics().density);
        return new Rect(sticker.bounds.left - half, sticker.bounds.top - half, sticker.bounds.left + half, sticker.bounds.top + half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null && !locked) {
            framePaint.setColor(Color.WHITE);
            canvas.drawRect(current.bounds, framePaint);
            framePaint.setColor(Color.RED);
            Rect corner = deleteCorner(current);
            canvas.drawRect(corner, framePaint);
            canvas.drawLine(corner.left, corner.top, corner.right, corner.bottom, framePaint);
            canvas.drawLine(corner.right, corner.top, corner.left, corner.bottom, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                if (current != null && deleteCorner(current).contains(x, y)) {
                    Sticker deleted = current;
                    stickers.remove(deleted);
                    current = stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
                    if (listener != null) {
                        listener.onStickerDeleted(deleted);
                    }
                    invalidate();
                    return true;
                }
                current = null;
                for (Sticker sticker : stickers) {
                    if (sticker.bounds.contains(x, y)) {
                        current = sticker;
                    }
                }
                if (current != null && listener != null) {
                    listener.onStickerClicked(current);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.bounds.offset(Math.round(event.getX() - lastX), Math.round(event.getY() - lastY));
                    dragged = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged && current != null && listener != null) {
                    listener.onStickerDragFinished(current);
                }
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
