/*
 * Reads a view's touch events as flings and calls one of three hooks that callers override.
 * onTouch hands each event to a GestureDetector. Its listener claims the down event, then on the
 * fling compares the horizontal and vertical travel from the first event to the last. It checks
 * that travel and the reported speed against fixed thresholds and calls the hook for that
 * direction.
 */
package com.galdevia.fightingce;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a fling into onSwipeLeft, onSwipeRight or onSwipeBottom, which
 * callers override; the longer of the two moves decides the direction.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the rest of the gesture arrive.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector may supply no start event, and then no travel can be measured, so
                // the fling is left unhandled.
                if (e1 == null)
                    return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Equal travel goes to the vertical branch; for example dx -150 and dy 40 is
                // horizontal and, if fast enough, a left swipe.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY)
                        return false;
                    if (dx > 0)
                        onSwipeRight();
                    else
                        onSwipeLeft();
                    return true;
                }
                // dy and velocityY are not made absolute, so only a downward move passes, and an
                // upward fling of any length returns false.
                if (dy < SWIPE_DISTANCE || velocityY < SWIPE_VELOCITY)
                    return false;
                onSwipeBottom();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeBottom() {
    }
}
