/*
 * Horizontal translation through ScaledFloatProperty: writes pass the value times the scale to
 * View.setTranslationX, and get divides getTranslationX by the same scale.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.view.View;

public class TranslationXProperty extends ScaledFloatProperty<View> {
    @Override
    public void setValue(View object, float value) {
        object.setTranslationX(value);
    }

    public TranslationXProperty() {
        super("translationX");
    }

    @Override
    protected float getRawValue(View object) {
        return object.getTranslationX();
    }
}
