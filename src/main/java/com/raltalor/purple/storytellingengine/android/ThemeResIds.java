/*
 * Holds one fixed integer constant; the class cannot be instantiated.
 */
package com.raltalor.purple.storytellingengine.android;

public final class ThemeResIds {

    public static final int themeOverlay = 2132017795;

    private ThemeResIds() {
        // private constructor
    }

}
