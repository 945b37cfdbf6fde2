/*
 * Maps the layout text of the XML to a placement, matching the text while ignoring case.
 */
package com.raltalor.purple.storytellingengine.android.widget;

/**
 * How a widget is placed in its parent: at its own position and size, or filling the parent.
 */
public enum LayoutMode {
    ABSOLUTE("absolute"),
    MATCH_PARENT("matchParent");

    private final String value;

    LayoutMode(String value) {
        this.value = value;
    }

    /**
     * Unknown or missing values give ABSOLUTE.
     */
    public static LayoutMode parse(String value) {
        // A null value matches nothing, since equalsIgnoreCase(null) is false, so it falls through
        // to ABSOLUTE.
        for (LayoutMode mode : values()) {
            if (mode.value.equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return ABSOLUTE;
    }
}
