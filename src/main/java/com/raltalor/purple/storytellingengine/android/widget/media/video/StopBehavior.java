/*
 * Maps case-insensitive text values to what MediaPlayback does with a video when the page stops
 * playing; NONE leaves the video running.
 */
package com.raltalor.purple.storytellingengine.android.widget.media.video;

/**
 * What a video does when it is hidden: pause, stop and rewind, or keep playing.
 */
public enum StopBehavior {
    PAUSE("pause"),
    STOP("stop"),
    NONE("none");

    private final String value;

    StopBehavior(String value) {
        this.value = value;
    }

    /**
     * Unknown or missing values give PAUSE.
     */
    public static StopBehavior fromValue(String value) {
        // A null value matches no constant and falls through to PAUSE.
        for (StopBehavior behavior : values()) {
            if (behavior.value.equalsIgnoreCase(value)) {
                return behavior;
            }
        }
        return PAUSE;
    }
}
