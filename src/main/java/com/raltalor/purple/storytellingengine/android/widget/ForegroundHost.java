/*
 * Lets code ask a widget's view for the drawable it paints over its contents.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.graphics.drawable.Drawable;

/**
 * A widget view that draws a foreground, such as its border, over its contents.
 */
public interface ForegroundHost {
    Drawable getForegroundDrawable();
}
