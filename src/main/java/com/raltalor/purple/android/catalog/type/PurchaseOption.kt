/*
 * Lists the ways the server says an item can be obtained, keeping the raw GraphQL string beside
 * each constant.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

enum class PurchaseOption(val rawValue: String) {
    APP_STORE_PURCHASE("APP_STORE_PURCHASE"),
    APP_STORE_SUBSCRIPTION("APP_STORE_SUBSCRIPTION"),
    ENTITLEMENT("ENTITLEMENT"),
    SUBSCRIPTION_CODE("SUBSCRIPTION_CODE"),
    TRIAL("TRIAL"),
    PUBLICATION_PRODUCT("PUBLICATION_PRODUCT"),
    ACCOUNT("ACCOUNT"),
    UNKNOWN__("UNKNOWN__")
    ;

    companion object {
        val type: EnumType = EnumType("PurchaseOption")

        /**
         * Matches rawValue exactly and case-sensitively. An unlisted or differently cased string
         * such as "trial" falls back to UNKNOWN__ instead of throwing as valueOf would.
         */
        fun fromRawValue(rawValue: String): PurchaseOption =
            values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
