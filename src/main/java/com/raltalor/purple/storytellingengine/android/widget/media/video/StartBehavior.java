/*
 * Maps case-insensitive text values to the ways a video can start; MediaPlayback starts a video by
 * itself only for AUTOMATIC.
 */
package com.raltalor.purple.storytellingengine.android.widget.media.video;

/**
 * When a video starts: only on a tap, as soon as it is shown, or on its signal input.
 */
public enum StartBehavior {
    NONE("none"),
    AUTOMATIC("automatic"),
    SIGNAL("signal");

    private final String value;

    StartBehavior(String value) {
        this.value = value;
    }

    /**
     * Unknown or missing values give NONE.
     */
    public static StartBehavior fromValue(String value) {
        // Compares ignoring case, so "Automatic" gives AUTOMATIC; a null value matches nothing.
        for (StartBehavior behavior : values()) {
            if (behavior.value.equalsIgnoreCase(value)) {
                return behavior;
            }
        }
        return NONE;
    }
}
