package com.drarivio.applecamera.oscamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image over the photo that the user can drag. While in edit it draws a frame around the image
 * and a delete mark on its top-left corner. A tap on the mark deletes it, a tap on the image selects
 * it (onEdit) and brings it to the top (onTop). Touches outside the image go to the views below.
 */
public class StickerView extends ImageView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private OperationListener operationListener;
    protected boolean inEdit;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The same radius is used to draw the delete mark and to hit-test it.
     */
    private final float deleteRadius;
    private final int touchSlop;
    private float lastX, lastY;
    private boolean moved;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        deleteRadius = 12 * density;
        paint.setStrokeWidth(2 * density);
        // Touch slop in pixels. A drag shorter than this still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** Where the image is drawn, in this view's coordinates. */
    protected RectF imageRect() {
        // Needs a drawable set. The image matrix maps the drawable's bounds to where it is drawn,
        // and padding is added because the matrix leaves it out.
        RectF rect = new RectF(getDrawable().getBounds());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEdit) {
            RectF rect = imageRect();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);
            // delete mark: a red dot with a white cross
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
            // Centred on the image's top-left corner, the same point the touch test measures from.
            canvas.drawCircle(rect.left, rect.top, deleteRadius, paint);
            paint.setColor(Color.WHITE);
            float r = deleteRadius / 2;
            canvas.drawLine(rect.left - r, rect.top - r, rect.left + r, rect.top + r, paint);
            canvas.drawLine(rect.left - r, rect.top + r, rect.left + r, rect.top - r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = imageRect();
                // Tested before the contains check, because about three quarters of the mark lies
                // outside the image.
                if (inEdit && Math.hypot(event.getX() - rect.left, event.getY() - rect.top) <= deleteRadius) {
                    onDelete();
                    return true;
                }
                if (!rect.contains(event.getX(), event.getY())) {
                    // Returning false on DOWN passes this whole gesture to the views below.
                    return false;
                }
                // raw coordinates: the local ones shift while the view moves
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Once past the slop every later move follows, however small. The first move jumps
                // the full distance since DOWN, because lastX/lastY stay at the DOWN point until
                // then.
                if (moved || Math.hypot(dx, dy) > touchSlop) {
                    moved = true;
                    // Translation moves the view without a new layout pass.
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Counts as a tap only if the slop was never crossed.
                if (!moved) {
                    onTap();
                }
                break;
        }
        // A gesture that started on the image keeps all its events.
        return true;
    }

    /** A tap on the image. */
    protected void onTap() {
        // The listener must be set before the first touch.
        operationListener.onEdit(this);
        operationListener.onTop(this);
    }

    /** A tap on the delete mark. */
    protected void onDelete() {
        operationListener.onDeleteClick();
    }
}
