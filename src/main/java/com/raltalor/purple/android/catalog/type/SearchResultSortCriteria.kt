/*
 * Schema-side sort order for issue searches: each constant keeps its wire string, and fromRawValue
 * turns a response string back into a constant, sending unrecognised strings to UNKNOWN__ instead
 * of failing.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

/**
 * `SearchResultSortCriteria` enum of the catalog schema: how issue search results are ordered.
 */
enum class SearchResultSortCriteria(val rawValue: String) {
    RELEVANCE("RELEVANCE"),
    PUBLICATION_DATE("PUBLICATION_DATE"),
    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    /**
     * fromRawValue("UNKNOWN__") also yields UNKNOWN__, so a literal match and the fallback cannot
     * be told apart.
     */
    companion object {
        /**
         * `EnumType` associated to this enum
         */
        val type: EnumType = EnumType("SearchResultSortCriteria")

        /**
         * Exact match on the raw value; anything else yields UNKNOWN__.
         */
        fun fromRawValue(rawValue: String): SearchResultSortCriteria =
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
