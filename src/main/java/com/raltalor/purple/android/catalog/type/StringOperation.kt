/*
 * String comparison operators for filters, each carrying its raw schema string.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

enum class StringOperation(val rawValue: String) {
    EQUAL("EQUAL"),
    CONTAINS("CONTAINS"),
    STARTS_WITH("STARTS_WITH"),
    EXISTS("EXISTS"),
    UNKNOWN__("UNKNOWN__")
    ;

    companion object {
        val type: EnumType = EnumType("StringOperation")

        /**
         * Unlike valueOf, this never throws: any unmatched string, including "equal" in lower
         * case, becomes UNKNOWN__.
         */
        fun safeValueOf(rawValue: String): StringOperation =
            values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
