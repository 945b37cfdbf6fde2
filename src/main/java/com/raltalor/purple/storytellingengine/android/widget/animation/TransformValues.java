/*
 * Holds one keyframe's transform as plain mutable fields whose defaults leave the widget as laid
 * out: no rotation, no translation and a scale of 1.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

/**
 * The transform of a keyframe: rotations in degrees, translations in pixels, scales as factors.
 */
public class TransformValues {

    private float rotationX;
    private float rotationY;
    private float rotation;
    /**
     * A pixel offset from the laid-out position, zero by default.
     */
    private float translationX;
    private float translationY;
    /**
     * A factor of 1 keeps the size, and 2 doubles it, so a widget 100 pixels wide shows 200 pixels
     * wide.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(float rotationX) {
        this.rotationX = rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        this.rotationY = rotationY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationX(float translationX) {
        this.translationX = translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
}
