/*
 * Pivot X through ScaledFloatProperty: writes pass the value times the scale to View.setPivotX,
 * and get divides getPivotX by the same scale.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.view.View;

public class PivotXProperty extends ScaledFloatProperty<View> {
    @Override
    public void setValue(View object, float value) {
        object.setPivotX(value);
    }

    public PivotXProperty() {
        super("pivotX");
    }

    @Override
    protected float getRawValue(View object) {
        return object.getPivotX();
    }
}
