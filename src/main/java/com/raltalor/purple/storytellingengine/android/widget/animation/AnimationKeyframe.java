/*
 * Holds one keyframe's values as plain mutable fields. The pivot defaults to the widget's centre
 * and the alpha to fully opaque, while the time, easing, transform and colour stay at zero or null
 * until they are set.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import style.ColorSpec;

/**
 * The state of a widget at one time of an animation step; time in seconds from the step's start,
 * pivot as a share of the widget's size.
 */
public class AnimationKeyframe {

    private float time;
    /**
     * Null when the keyframe names no easing; its step's default easing then applies.
     */
    private String easing;
    /**
     * A pivot of 0.5 on a widget 200 pixels wide lies 100 pixels from its left edge.
     */
    private float pivotX = 0.5f;
    private float pivotY = 0.5f;
    private float alpha = 1f;
    private TransformValues transform;
    private ColorSpec colorSpec;

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public String getEasing() {
        return easing;
    }

    public void setEasing(String easing) {
        this.easing = easing;
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public TransformValues getTransform() {
        return transform;
    }

    public void setTransform(TransformValues transform) {
        this.transform = transform;
    }

    public ColorSpec getColorSpec() {
        return colorSpec;
    }

    public void setColorSpec(ColorSpec colorSpec) {
        this.colorSpec = colorSpec;
    }
}
