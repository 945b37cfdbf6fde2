/*
 * Float property with final set and get that apply one scale factor: writes store the value times
 * the scale, and reads return the raw value divided by it. The scale starts at 1, and
 * KeyframeAnimator changes it from applyProgress through setScale.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.util.Property;

abstract class ScaledFloatTypeProperty<T> extends Property<T, Float> {
    private float scale = 1.0f;

    protected abstract float getRawValue(T obj);

    protected abstract void setRawValue(T t, float f);

    ScaledFloatTypeProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public final Float get(T object) {
        return Float.valueOf(getRawValue(object) / this.scale);
    }

    @Override
    public final void set(T object, Float value) {
        setRawValue(object, value.floatValue() * this.scale);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
