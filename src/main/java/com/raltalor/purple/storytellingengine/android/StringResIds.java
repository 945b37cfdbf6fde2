/*
 * Holds three fixed integer constants for use from code; the private constructor prevents
 * instantiation.
 */
package com.raltalor.purple.storytellingengine.android;

public final class StringResIds {

    public static final int dialogStyle = 2131951859;

    public static final int toolbarStyle = 2131951860;

    public static final int titleString = 2131952204;

    private StringResIds() {
        // private constructor
    }

}
