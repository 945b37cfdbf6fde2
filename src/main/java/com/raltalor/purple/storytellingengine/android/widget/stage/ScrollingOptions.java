/*
 * Parses a comma list into an immutable set of scroll options: the first item is the direction,
 * and the remaining items can only switch flags on.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

/**
 * How a stage or text frame scrolls, read from a value such as "y,paging,bounce,indicator": the
 * direction first, then the flags that are on.
 */
public class ScrollingOptions {

    public enum ScrollingDirection {
        NONE("none"),
        X("x"),
        Y("y"),
        X_Y("xy");

        private final String value;

        ScrollingDirection(String value) {
            this.value = value;
        }

        /**
         * Unknown values give NONE.
         */
        public static ScrollingDirection fromValue(String value) {
            // Matches ignoring case, so "XY" gives X_Y; null and unknown text give NONE.
            for (ScrollingDirection direction : values()) {
                if (direction.value.equalsIgnoreCase(value)) {
                    return direction;
                }
            }
            return NONE;
        }
    }

    /**
     * Final, so an instance never changes after parsing.
     */
    private final ScrollingDirection scrollingDirection;
    private final boolean pagingEnabled;
    private final boolean bounceEnabled;
    private final boolean scrollIndicatorEnabled;

    public ScrollingOptions(ScrollingDirection scrollingDirection, boolean pagingEnabled, boolean bounceEnabled,
                            boolean scrollIndicatorEnabled) {
        this.scrollingDirection = scrollingDirection;
        this.pagingEnabled = pagingEnabled;
        this.bounceEnabled = bounceEnabled;
        this.scrollIndicatorEnabled = scrollIndicatorEnabled;
    }

    /**
     * A null value gives no scrolling at all.
     */
    public static ScrollingOptions fromValue(String value) {
        if (value == null) {
            return new ScrollingOptions(ScrollingDirection.NONE, false, false, false);
        }
        // An empty string splits into one empty item, which gives direction NONE and no flags.
        String[] parts = value.split(",");
        boolean paging = false;
        boolean bounce = false;
        boolean indicator = false;
        // Flags start at index 1, so in "paging,y" the first item is read as the direction and
        // gives NONE, and the y is ignored.
        for (int i = 1; i < parts.length; i++) {
            // Trimmed, so "y, paging" works. Unknown or repeated flags are harmless, since each
            // flag only ORs its match into the result.
            String flag = parts[i].trim();
            paging |= "paging".equalsIgnoreCase(flag);
            bounce |= "bounce".equalsIgnoreCase(flag);
            indicator |= "indicator".equalsIgnoreCase(flag);
        }
        // "xy,bounce" gives X_Y with only bounce on.
        return new ScrollingOptions(ScrollingDirection.fromValue(parts[0].trim()), paging, bounce, indicator);
    }

    public ScrollingDirection getScrollingDirection() {
        return scrollingDirection;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    public boolean isBounceEnabled() {
        return bounceEnabled;
    }

    public boolean isScrollIndicatorEnabled() {
        return scrollIndicatorEnabled;
    }
}
