/*
 * Carries one step's settings as plain mutable fields; the keyframe list is kept as given rather
 * than copied, and it stays null until set.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import java.util.List;

/**
 * One step of an animation: its keyframes, its duration in seconds, the easing of keyframes that
 * name none, and its repeat value.
 */
public class AnimationStep {

    private List<AnimationKeyframe> keyframes;
    /**
     * Held as a double, while keyframe times are floats; zero until set.
     */
    private double duration;
    private String defaultEasing;
    /**
     * Kept as the text it was given, not parsed here.
     */
    private String repeat;

    public List<AnimationKeyframe> getKeyframes() {
        return keyframes;
    }

    public void setKeyframes(List<AnimationKeyframe> keyframes) {
        this.keyframes = keyframes;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getDefaultEasing() {
        return defaultEasing;
    }

    public void setDefaultEasing(String defaultEasing) {
        this.defaultEasing = defaultEasing;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }
}
