/*
 * Adapts a view's background color into an Integer property named backgroundColor;
 * KeyframeAnimator pairs it with ArgbEvaluator for color keyframes. get reads the color from a
 * ColorBackgroundDrawable background and returns -65536 for any other or missing background. set
 * writes through setColor on that drawable and otherwise leaves the view unchanged.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.graphics.ColorBackgroundDrawable;

public class BackgroundColorSimpleProperty extends Property<View, Integer> {
    @Override
    public Integer get(View object) {
        Drawable background = object.getBackground();
        if (background instanceof ColorBackgroundDrawable) {
            ColorBackgroundDrawable colorBackgroundDrawable = (ColorBackgroundDrawable) background;
            return Integer.valueOf(colorBackgroundDrawable.getColor());
        }
        return -65536;
    }

    @Override
    public void set(View object, Integer value) {
        Drawable background = object.getBackground();
        if (background instanceof ColorBackgroundDrawable) {
            ColorBackgroundDrawable colorBackgroundDrawable = (ColorBackgroundDrawable) background;
            colorBackgroundDrawable.setColor(value.intValue());
        }
    }

    public BackgroundColorSimpleProperty() {
        super(Integer.class, "backgroundColor");
    }
}
