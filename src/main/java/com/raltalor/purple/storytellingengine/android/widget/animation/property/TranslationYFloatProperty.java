/*
 * Binds the scaled float property to a view's vertical translation: the value times the current
 * scale goes to setTranslationY, and reads divide getTranslationY by that scale.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.view.View;

public class TranslationYFloatProperty extends ScaledFloatTypeProperty<View> {
    public TranslationYFloatProperty() {
        super("translationY");
    }

    @Override
    public void setRawValue(View object, float value) {
        object.setTranslationY(value);
    }

    @Override
    protected float getRawValue(View object) {
        return object.getTranslationY();
    }
}
