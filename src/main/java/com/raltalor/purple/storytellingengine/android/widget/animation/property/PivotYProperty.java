/*
 * Pivot Y through ScaledFloatProperty: writes pass the value times the scale to View.setPivotY,
 * and get divides getPivotY by the same scale.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.view.View;

public class PivotYProperty extends ScaledFloatProperty<View> {
    @Override
    public void setValue(View object, float value) {
        object.setPivotY(value);
    }

    public PivotYProperty() {
        super("pivotY");
    }

    @Override
    protected float getRawValue(View object) {
        return object.getPivotY();
    }
}
