/*
 * Exposes a border color as an Integer property named borderColor. The color lives on a foreground
 * drawable, so both methods first require the view to implement ForegroundHost and its foreground
 * drawable to be a BorderDrawable. set then calls setBorderColor and otherwise does nothing. get
 * returns getBorderColor, or the fixed value -65536 when either check fails.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.graphics.BorderDrawable;
import com.raltalor.purple.storytellingengine.android.widget.ForegroundHost;
import android.util.Property;

public class BorderColorProperty extends Property<View, Integer> {
    @Override
    public void set(View object, Integer value) {
        if (object instanceof ForegroundHost) {
            Drawable foreground = ((ForegroundHost) object).getForegroundDrawable();
            if (foreground instanceof BorderDrawable) {
                BorderDrawable borderDrawable = (BorderDrawable) foreground;
                // The boxed value is unboxed here, so the caller must supply a non-null Integer.
                borderDrawable.setBorderColor(value.intValue());
            }
        }
    }

    @Override
    public Integer get(View object) {
        if (object instanceof ForegroundHost) {
            Drawable foreground = ((ForegroundHost) object).getForegroundDrawable();
            if (foreground instanceof BorderDrawable) {
                BorderDrawable borderDrawable = (BorderDrawable) foreground;
                return Integer.valueOf(borderDrawable.getBorderColor());
            }
        }
        return -65536;
    }

    public BorderColorProperty() {
        super(Integer.class, "borderColor");
    }
}
