/*
 * Binds the scaled float property to a view's horizontal translation: the value times the current
 * scale goes to setTranslationX, and reads divide getTranslationX by that scale.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.view.View;

public class TranslationXFloatProperty extends ScaledFloatTypeProperty<View> {
    public TranslationXFloatProperty() {
        super("translationX");
    }

    @Override
    public void setRawValue(View object, float value) {
        object.setTranslationX(value);
    }

    @Override
    protected float getRawValue(View object) {
        return object.getTranslationX();
    }
}
