/*
 * Passes pointer-indexed X and Y reads straight to the wrapped MotionEvent, so callers such as
 * spacing can read the second pointer.
 */
package com.prinetix.android.watermarkmargin.ui;

import android.view.MotionEvent;

public final class TouchEventWrapper extends MotionEventWrapper {
    protected TouchEventWrapper(MotionEvent event) {
        super(event);
    }

    @Override
    public final float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }
    
    @Override
    public final float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
