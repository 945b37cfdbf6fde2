/*
 * Pairs each alignment's text value with the shares of free width and height that
 * StageController.jumpToElement leaves to the left of and above the element.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

/**
 * Where a jumped-to element ends up in the visible part of the stage.
 */
public enum JumpToElementAlignment {
    TOP_LEFT("topLeft", 0f, 0f),
    TOP_CENTER("topCenter", 0.5f, 0f),
    TOP_RIGHT("topRight", 1f, 0f),
    CENTER_LEFT("centerLeft", 0f, 0.5f),
    CENTER_CENTER("center", 0.5f, 0.5f),
    CENTER_RIGHT("centerRight", 1f, 0.5f),
    BOTTOM_LEFT("bottomLeft", 0f, 1f),
    BOTTOM_CENTER("bottomCenter", 0.5f, 1f),
    BOTTOM_RIGHT("bottomRight", 1f, 1f);

    private final String value;
    /**
     * For a free width of 600 pixels, 0.5 leaves 300 of them to the left of the element and 300 to
     * its right.
     */
    private final float horizontal;
    private final float vertical;

    JumpToElementAlignment(String value, float horizontal, float vertical) {
        this.value = value;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /**
     * Unknown or missing values give TOP_LEFT.
     */
    public static JumpToElementAlignment parse(String value) {
        for (JumpToElementAlignment alignment : values()) {
            // Accepts the text value or the constant name in any case, so "bottomRight" and
            // "BOTTOM_RIGHT" both work, and both "center" and "center_center" give CENTER_CENTER.
            if (alignment.value.equalsIgnoreCase(value) || alignment.name().equalsIgnoreCase(value)) {
                return alignment;
            }
        }
        return TOP_LEFT;
    }

    /**
     * Share of the free width left of the element: 0 for left, 0.5 for centre, 1 for right.
     */
    public float getHorizontal() {
        return horizontal;
    }

    /**
     * Share of the free height above the element.
     */
    public float getVertical() {
        return vertical;
    }
}
