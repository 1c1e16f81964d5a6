// Stand-in for the sticker library's StickerView, which no package registry serves: one
// draggable image laid over the photo, with an edit frame and a delete corner.
package com.b.a.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker: draws one drawable at its intrinsic size, centred at first, and lets the finger
 * drag it. While in edit it shows a frame and a delete corner at the frame's top-left.
 */
public class StickerView extends View {

    /**
     * Receives the sticker's operations.
     */
    public interface OperationListener {

        /**
         * Called when the delete corner is tapped; the listener removes the view.
         */
        void onDeleteClick();

        /**
         * Called when the sticker is touched, to select it for editing.
         */
        void onEdit(StickerView view);

        /**
         * Called when the sticker is touched, to bring it to the top.
         */
        void onTop(StickerView view);
    }

    private static final float DELETE_RADIUS = 24f;

    private Drawable drawable;
    private int imageWidth;
    private int imageHeight;
    private float left;
    private float top;
    private boolean placed;
    private boolean inEdit;
    private boolean dragging;
    private float lastX;
    private float lastY;
    private OperationListener listener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(Color.RED);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(4f);
        crossPaint.setColor(Color.WHITE);
    }

    /**
     * Loads the drawable and centres it at its intrinsic size (100px square when it has none).
     */
    public void setImageResource(int resId) {
        drawable = getContext().getDrawable(resId);
        imageWidth = drawable.getIntrinsicWidth() == -1 ? 100 : drawable.getIntrinsicWidth();
        imageHeight = drawable.getIntrinsicHeight() == -1 ? 100 : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, imageWidth, imageHeight);
        placed = false;
        if (getWidth() > 0 && getHeight() > 0) {
            centre(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    private void centre(int width, int height) {
        left = (width - imageWidth) / 2f;
        top = (height - imageHeight) / 2f;
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && drawable != null && w > 0 && h > 0) {
            centre(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.translate(left, top);
        drawable.draw(canvas);
        if (inEdit) {
            canvas.drawRect(0, 0, imageWidth, imageHeight, framePaint);
            canvas.drawCircle(0, 0, DELETE_RADIUS, cornerPaint);
            float arm = DELETE_RADIUS / 2f;
            canvas.drawLine(-arm, -arm, arm, arm, crossPaint);
            canvas.drawLine(-arm, arm, arm, -arm, crossPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (drawable == null) {
                    return false;
                }
                if (inEdit && Math.hypot(x - left, y - top) <= DELETE_RADIUS) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                if (x >= left && x <= left + imageWidth && y >= top && y <= top + imageHeight) {
                    if (listener != null) {
                        listener.onEdit(this);
                        listener.onTop(this);
                    }
                    dragging = true;
                    lastX = x;
                    lastY = y;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    left += x - lastX;
                    top += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
