package com.welvotec.riatech.welvotec;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a finger travelling far enough in one direction into onSwipeLeft,
 * onSwipeRight, onSwipeTop or onSwipeBottom. Any other touch, such as a tap, is left to the view,
 * so its click listener still runs.
 */
public class SwipeListnerClass implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private float downX;
    private float downY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // getActionMasked keeps the pointer index bits from hiding DOWN and UP.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float diffX = event.getX() - downX;
                float diffY = event.getY() - downY;
                // The longer axis decides the direction, so a diagonal move counts once.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD) {
                        return diffX > 0 ? onSwipeRight() : onSwipeLeft();
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD) {
                    return diffY > 0 ? onSwipeBottom() : onSwipeTop();
                }
            }
        } catch (Exception e) {
            // An exception in a swipe callback is only printed, and the touch then counts as not
            // consumed.
            e.printStackTrace();
        }
        // Returning false lets the view handle the event too, so its click listener still runs.
        return false;
    }

    /**
     * Subclasses override these and return true to consume the lifting touch.
     */
    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeTop() {
        return false;
    }

    public boolean onSwipeBottom() {
        return false;
    }
}
