/*
 * Holds the timing of a cross-fade as two float properties with plain getters and setters; both
 * stay 0 until set, and nothing here checks their range.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * Fades the next scene in over the current one; times in seconds.
 */
public class CrossFadeTransition extends StageTransition {

    private float duration;
    private float offset;

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
