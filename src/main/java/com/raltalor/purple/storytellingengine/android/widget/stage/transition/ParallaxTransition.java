/*
 * Holds only the duration of a parallax transition, 0 until set; the trigger comes from
 * StageTransition.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * Slides the scenes with a parallax effect; duration in seconds.
 */
public class ParallaxTransition extends StageTransition {

    private float duration;

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
