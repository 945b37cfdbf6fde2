package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

/**
 * `AssignLocalPurchasesError` enum.
 */
enum class AssignLocalPurchasesError(val rawValue: String) {
    INVALID_ACCOUNT_TOKEN("INVALID_ACCOUNT_TOKEN"),
    UNSUPPORTED_ACCOUNT_TOKEN("UNSUPPORTED_ACCOUNT_TOKEN"),
    /**
     * UNKNOWN is a real server value, distinct from UNKNOWN__, which marks a string this client
     * does not recognise.
     */
    UNKNOWN("UNKNOWN"),
    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        /**
         * `EnumType` associated to this enum
         */
        val type: EnumType = EnumType("AssignLocalPurchasesError")

        /**
         * Exact, case-sensitive match; unrecognised raw values fall back to UNKNOWN__ rather than
         * UNKNOWN.
         */
        fun fromRawValue(rawValue: String): AssignLocalPurchasesError =
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
