/*
 * Vertical translation through ScaledFloatProperty: writes pass the value times the scale to
 * View.setTranslationY, and get divides getTranslationY by the same scale.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.view.View;

public class TranslationYProperty extends ScaledFloatProperty<View> {
    @Override
    public void setValue(View object, float value) {
        object.setTranslationY(value);
    }

    public TranslationYProperty() {
        super("translationY");
    }

    @Override
    protected float getRawValue(View object) {
        return object.getTranslationY();
    }
}
