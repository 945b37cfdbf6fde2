/*
 * Binds the scaled float property to a view's pivot X: the animated value times the current scale
 * goes to setPivotX, and reads divide getPivotX by that scale.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.view.View;

public class PivotXFloatProperty extends ScaledFloatTypeProperty<View> {
    public PivotXFloatProperty() {
        super("pivotX");
    }

    @Override
    public void setRawValue(View object, float value) {
        object.setPivotX(value);
    }

    @Override
    protected float getRawValue(View object) {
        return object.getPivotX();
    }
}
