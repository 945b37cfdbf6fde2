/*
 * An enum of purchase kinds, single or subscription; fromRawValue maps any string that matches no
 * rawValue exactly to UNKNOWN__.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

enum class PurchaseType(val rawValue: String) {
    SINGLE("SINGLE"),
    SUBSCRIPTION("SUBSCRIPTION"),
    UNKNOWN__("UNKNOWN__")
    ;

    companion object {
        val type: EnumType = EnumType("PurchaseType")

        fun fromRawValue(rawValue: String): PurchaseType =
            values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
