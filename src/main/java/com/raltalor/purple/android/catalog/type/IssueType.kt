/*
 * Mirrors the schema's IssueType: each constant keeps its wire string, and safeValueOf maps any
 * response string to a constant without throwing.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

/**
 * `IssueType` enum of the catalog schema.
 */
enum class IssueType(val rawValue: String) {
    ISSUE("ISSUE"),
    ARTICLE("ARTICLE"),
    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    /**
     * safeValueOf("issue") yields UNKNOWN__, since matching is case-sensitive, and unlike valueOf
     * it never throws.
     */
    companion object {
        /**
         * `EnumType` associated to this enum
         */
        val type: EnumType = EnumType("IssueType")

        /**
         * Exact match on the raw value; anything else yields UNKNOWN__.
         */
        fun safeValueOf(rawValue: String): IssueType =
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
