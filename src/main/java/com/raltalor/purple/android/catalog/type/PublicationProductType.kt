/*
 * Maps the server's publication product type strings to enum constants, keeping each raw string
 * beside its constant.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

enum class PublicationProductType(val rawValue: String) {
    BACK_ISSUE_COMPLETION("BACK_ISSUE_COMPLETION"),
    REPEATABLE_ISSUE_PURCHASE("REPEATABLE_ISSUE_PURCHASE"),
    UNKNOWN__("UNKNOWN__")
    ;

    companion object {
        val type: EnumType = EnumType("PublicationProductType")

        /**
         * The match is exact and case-sensitive, so "back_issue_completion" or any unlisted value
         * yields UNKNOWN__ rather than throwing.
         */
        fun fromRawValue(rawValue: String): PublicationProductType =
            values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
