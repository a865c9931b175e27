// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API), which no registry
// reachable here serves. Only the easing option the deposit screens use.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        /** quartic ease in, then ease out */
        EaseInOutQuart;

        /** Maps elapsed time (0..1) to animation progress (0..1). */
        public float getInterpolation(float input) {
            if (input < 0.5f) {
                return 8f * input * input * input * input;
            }
            float t = input - 1f;
            return 1f - 8f * t * t * t * t;
        }
    }
}
