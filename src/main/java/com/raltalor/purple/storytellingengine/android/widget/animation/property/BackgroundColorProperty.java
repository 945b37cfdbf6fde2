/*
 * Exposes the view's background color as an Integer property named backgroundColor for property
 * animation. Both methods act only when the view's background is a ColorBackgroundDrawable. set
 * passes the value to that drawable's setColor and otherwise does nothing. get returns the
 * drawable's color, or the fixed value -65536 when the background is of another type or absent.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.graphics.ColorBackgroundDrawable;
import android.util.Property;

public class BackgroundColorProperty extends Property<View, Integer> {
    @Override
    public void set(View object, Integer value) {
        Drawable background = object.getBackground();
        if (background instanceof ColorBackgroundDrawable) {
            ColorBackgroundDrawable colorBackgroundDrawable = (ColorBackgroundDrawable) background;
            colorBackgroundDrawable.setColor(value.intValue());
        }
    }

    @Override
    public Integer get(View object) {
        Drawable background = object.getBackground();
        if (background instanceof ColorBackgroundDrawable) {
            ColorBackgroundDrawable colorBackgroundDrawable = (ColorBackgroundDrawable) background;
            return Integer.valueOf(colorBackgroundDrawable.getColor());
        }
        return -65536;
    }

    public BackgroundColorProperty() {
        super(Integer.class, "backgroundColor");
    }
}
