/*
 * A ColorDrawable under its own type; colour changes go through ColorDrawable's setColor, which
 * redraws it.
 */
package com.raltalor.purple.storytellingengine.android.graphics;

import android.graphics.drawable.ColorDrawable;

/**
 * The background of a widget view: one colour that animations may change.
 */
public class ColorBackgroundDrawable extends ColorDrawable {

    public ColorBackgroundDrawable(int color) {
        super(color);
    }
}
