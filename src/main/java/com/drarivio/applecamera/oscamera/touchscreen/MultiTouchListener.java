package com.drarivio.applecamera.oscamera.touchscreen;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user move an overlay view: a touch selects it (EditTextView.onSelected), one finger
 * drags it, and two fingers scale and turn it about its centre.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private static final int INVALID_POINTER_ID = -1;

    public interface EditTextView {
        void onSelected();
    }

    private final EditTextView editTextView;
    /** Id of the finger that drags the view, INVALID_POINTER_ID while none is down. */
    private int activePointerId;
    private float prevX, prevY;
    /** Distance and angle between the first two fingers; prevSpan 0 means not measured yet. */
    private float prevSpan, prevAngle;

    /**
     * @param activePointerId the dragging finger's id to start from; -1 (none) for a new listener
     */
    public MultiTouchListener(int activePointerId, EditTextView editTextView) {
        this.activePointerId = activePointerId;
        this.editTextView = editTextView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Work in the parent's frame, so the view's own move, scale and turn do not skew the deltas.
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(view.getMatrix());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                editTextView.onSelected();
                // Every gesture starts by dragging with the first finger, at index 0.
                startDrag(e, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger resets the baseline, so the next move only measures the two fingers
                // and the view does not jump.
                prevSpan = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The tracked finger's index can differ from its id once other fingers lift, so it
                // is looked up on each move.
                int index = e.findPointerIndex(activePointerId);
                view.setTranslationX(view.getTranslationX() + e.getX(index) - prevX);
                view.setTranslationY(view.getTranslationY() + e.getY(index) - prevY);
                prevX = e.getX(index);
                prevY = e.getY(index);
                // Scale and turn use only pointer indices 0 and 1; any further finger is ignored.
                if (e.getPointerCount() > 1) {
                    float dx = e.getX(1) - e.getX(0);
                    float dy = e.getY(1) - e.getY(0);
                    float span = (float) Math.hypot(dx, dy);
                    float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                    if (prevSpan > 0) {
                        // Scale is multiplied by the span ratio, so X and Y stay equal. For
                        // example, fingers moving from 200 to 300 px apart turn scale 1.0 into
                        // 1.5.
                        float scale = view.getScaleX() * span / prevSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                        view.setRotation(view.getRotation() + angle - prevAngle);
                    }
                    prevSpan = span;
                    prevAngle = angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Reset so the move after a lift measures a fresh pair instead of comparing
                // against a different pair.
                prevSpan = 0;
                int up = e.getActionIndex();
                if (e.getPointerId(up) == activePointerId) {
                    // the dragging finger lifted: go on with another one
                    startDrag(e, up == 0 ? 1 : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No finger drags until the next ACTION_DOWN.
                activePointerId = INVALID_POINTER_ID;
                break;
        }
        // The copy made by obtain must be recycled here; the original event still belongs to the
        // framework.
        e.recycle();
        // The listener always consumes the event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    private void startDrag(MotionEvent e, int index) {
        activePointerId = e.getPointerId(index);
        prevX = e.getX(index);
        prevY = e.getY(index);
    }
}
