/*
 * One value per failure cause, with UNKNOWN for causes the others don't name.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Why an issue's download or install failed, as the catalog reports it.
 */
enum class CatalogIssueStateError {
    UNKNOWN,
    NETWORK,
    INSUFFICIENT_SPACE,
    PAYMENT_REQUIRED,
    NOT_FOUND
}
