/* Stand-in for EasingInterpolator (animation interpolator): computes the chosen easing curve (back-out with overshoot, circular-out, cubic-out). */
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    /** Overshoot amount of the back curve (about 10%). */
    private static final float BACK_OVERSHOOT = 1.70158f;
    private final Ease mEase;

    public EasingInterpolator(Ease ease) {
        mEase = ease;
    }

    @Override
    public float getInterpolation(float input) {
        float t = input - 1f;
        switch (mEase) {
            case BACK_OUT:
                return t * t * ((BACK_OVERSHOOT + 1f) * t + BACK_OVERSHOOT) + 1f;
            case CIRC_OUT:
                return (float) Math.sqrt(Math.max(0f, 1f - t * t));
            case CUBIC_OUT:
                return t * t * t + 1f;
            default:
                return input;
        }
    }
}
