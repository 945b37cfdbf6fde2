package com.bluejamesbond.text;

import android.graphics.Canvas;

/**
 * Stand-in for TextJustify-Android's DocumentView (not served by a registry), with the one member
 * the app calls: the largest bitmap side the device draws, probed from a software canvas.
 */
public class DocumentView {

    private DocumentView() {
    }

    public static int getMaxTextureSize() {
        Canvas canvas = new Canvas();
        return Math.min(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight());
    }
}
