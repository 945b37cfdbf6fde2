/*
 * Binds the scaled float property to a view's pivot Y: the animated value times the current scale
 * goes to setPivotY, and reads divide getPivotY by that scale.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.view.View;

public class PivotYFloatProperty extends ScaledFloatTypeProperty<View> {
    public PivotYFloatProperty() {
        super("pivotY");
    }

    @Override
    public void setRawValue(View object, float value) {
        object.setPivotY(value);
    }

    @Override
    protected float getRawValue(View object) {
        return object.getPivotY();
    }
}
