/*
 * Provides the border color as an Integer property named borderColor, which KeyframeAnimator pairs
 * with ArgbEvaluator for borderColor keyframes. Only views that implement ForegroundHost and whose
 * foreground drawable is a BorderDrawable are affected: get returns that drawable's border color
 * and set forwards the value to setBorderColor. Any other view reads as -65536 and ignores writes.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.graphics.BorderDrawable;
import com.raltalor.purple.storytellingengine.android.widget.ForegroundHost;

public class BorderColorSimpleProperty extends Property<View, Integer> {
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

    @Override
    public void set(View object, Integer value) {
        if (object instanceof ForegroundHost) {
            Drawable foreground = ((ForegroundHost) object).getForegroundDrawable();
            if (foreground instanceof BorderDrawable) {
                BorderDrawable borderDrawable = (BorderDrawable) foreground;
                borderDrawable.setBorderColor(value.intValue());
            }
        }
    }

    public BorderColorSimpleProperty() {
        super(Integer.class, "borderColor");
    }
}
