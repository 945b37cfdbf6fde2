/*
 * Maps case-insensitive text to how placePopup in StageController scales a popup; OFF leaves the
 * popup as laid out.
 */
package com.raltalor.purple.storytellingengine.android.widget.popup;

/**
 * How a popup fills the screen.
 */
public enum FullscreenMode {
    OFF("off"),
    FILL("fill"),
    FILL_TO_WIDTH("fillToWidth");

    private final String value;

    FullscreenMode(String value) {
        this.value = value;
    }

    /**
     * Unknown or missing values give OFF.
     */
    public static FullscreenMode parse(String value) {
        // "FILLTOWIDTH" matches, but "fill_to_width" does not.
        for (FullscreenMode mode : values()) {
            if (mode.value.equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return OFF;
    }
}
