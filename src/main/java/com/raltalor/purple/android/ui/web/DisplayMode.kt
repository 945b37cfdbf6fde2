package com.raltalor.purple.android.ui.web

/**
 * How web content is shown: embedded or modal.
 */
enum class DisplayMode {

    EMBEDDED,

    MODAL;

    companion object {

        /**
         * Parses the given [String] to the corresponding [DisplayMode].
         *
         * @param value the [String] value to parse
         *
         * @return the corresponding [DisplayMode] enum or [EMBEDDED] if no enum could be found for the given [value]
         */
        @JvmStatic
        fun parse(value: String) = find(value)

        private fun find(
            value: String
        ) = values()
            .firstOrNull {
                // Matching ignores case, so "modal" gives MODAL and any unknown value gives
                // EMBEDDED.
                it.name == value.uppercase()
            } ?: EMBEDDED
    }
}
