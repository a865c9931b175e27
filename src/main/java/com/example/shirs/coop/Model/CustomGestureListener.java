/*
 * Gesture listener for a GestureOverlayView whose callback does nothing with performed gestures.
 */
package com.example.shirs.coop.Model;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;

public class CustomGestureListener implements GestureOverlayView.OnGesturePerformedListener {

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
    }
}
