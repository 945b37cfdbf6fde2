/*
 * The repository matches these by constant name against the catalog's raw purchase option values
 * and drops values that have no match.
 */
package com.raltalor.purple.android.catalog.db.catalog

/**
 * How an issue can be or was obtained, as the catalog database stores it (by name).
 */
enum class CatalogPurchaseOption {
    APP_STORE_PURCHASE,
    APP_STORE_SUBSCRIPTION,
    ENTITLEMENT,
    SUBSCRIPTION_CODE,
    TRIAL,
    PUBLICATION_PRODUCT,
    ACCOUNT
}
