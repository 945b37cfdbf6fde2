/*
 * Adds to AnimationTarget how the widget takes touches, which fromValue reads from text and which
 * stays NONE until set.
 */
package com.raltalor.purple.storytellingengine.android.widget;

/**
 * A widget that can be placed in a scene and may react to touches.
 */
public abstract class STWidget extends AnimationTarget {

    /**
     * Which touches the widget takes.
     */
    public enum TangibilityType {
        NONE("none"),
        TAP("tap"),
        ALL("all");

        private final String value;

        TangibilityType(String value) {
            this.value = value;
        }

        /**
         * Unknown or missing values give NONE.
         */
        public static TangibilityType fromValue(String value) {
            // Matching ignores case, so "TAP" and "tap" both give TAP, while null, empty or
            // misspelt text falls through to NONE.
            for (TangibilityType type : values()) {
                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return NONE;
        }
    }

    private TangibilityType tangibilityType = TangibilityType.NONE;

    public TangibilityType getTangibilityType() {
        return tangibilityType;
    }

    public void setTangibilityType(TangibilityType tangibilityType) {
        this.tangibilityType = tangibilityType;
    }
}
