/*
 * Holds one fixed integer constant; the class cannot be instantiated.
 */
package com.raltalor.purple.storytellingengine.android;

public final class StyleResIds {

    public static final int appStyle = 2131886095;

    private StyleResIds() {
        // private constructor
    }

}
