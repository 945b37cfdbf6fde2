package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

/**
 * `AppSubscriptionAdditionalBackIssueUnlocksUnit` enum.
 */
enum class AppSubscriptionAdditionalBackIssueUnlocksUnit(val rawValue: String) {
    DAY("DAY"),
    WEEK("WEEK"),
    MONTH("MONTH"),
    YEAR("YEAR"),
    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        /**
         * `EnumType` associated to this enum
         */
        val type: EnumType = EnumType("AppSubscriptionAdditionalBackIssueUnlocksUnit")

        /**
         * Linear lookup by exact, case-sensitive raw value; any unmatched string, such as a unit
         * added on the server later, maps to UNKNOWN__ instead of throwing.
         */
        fun fromRawValue(rawValue: String): AppSubscriptionAdditionalBackIssueUnlocksUnit =
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
