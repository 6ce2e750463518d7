/*
 * Holds a horizontal and a vertical scale factor, both starting at 1, and exposes them through
 * getters.
 */
package app.animation;

import android.animation.ValueAnimator;

public class AnimatedScale {

    protected float scaleX = 1f;
    protected float scaleY = 1f;

    public AnimatedScale(ValueAnimator.AnimatorUpdateListener listener) {
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }
}
