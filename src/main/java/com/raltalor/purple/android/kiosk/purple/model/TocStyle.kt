/*
 * Holds two styles with their text keys. fromValue matches "small" or "large" in any letter case,
 * and throws IllegalArgumentException with the value as message for any other text.
 */
package com.raltalor.purple.android.kiosk.purple.model

enum class TocStyle(val style: String) {
    SMALL("small"),
    LARGE("large");

    override fun toString(): String = "TocStyle{mStyle='$style'}"

    companion object {

        @JvmStatic
        fun fromValue(value: String): TocStyle {
            return when {
                value.equals("small", ignoreCase = true) -> SMALL
                value.equals("large", ignoreCase = true) -> LARGE
                else -> throw IllegalArgumentException(value)
            }
        }
    }
}
