/*
 * Holds four fixed integer constants for use from code; the private constructor prevents
 * instantiation.
 */
package com.raltalor.purple.storytellingengine.android;

public final class ViewResIds {

    public static final int stageLayoutRes = 2131230959;

    public static final int progressRes = 2131230960;

    public static final int containerRes = 2131230976;

    public static final int errorRes = 2131230977;

    private ViewResIds() {
        // private constructor
    }

}
