/*
 * Float property that multiplies every written value by an adjustable scale and divides every read
 * by it, so subclasses supply only raw access. The scale starts at 1; e.g. with scale 0.5, setting
 * 100 stores 50, and a stored 50 reads back as 100.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.util.Property;

abstract class ScaledFloatProperty<T> extends Property<T, Float> {
    private float scale = 1.0f;

    protected abstract float getRawValue(T obj);

    protected abstract void setValue(T t, float f);

    ScaledFloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public final void set(T object, Float value) {
        setValue(object, value.floatValue() * this.scale);
    }

    @Override
    public final Float get(T object) {
        float rawValue = getRawValue(object);
        float f = this.scale;
        return Float.valueOf(rawValue / f);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
