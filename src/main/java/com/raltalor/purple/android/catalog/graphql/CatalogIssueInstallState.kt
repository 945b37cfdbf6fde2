/*
 * Ordered from nothing installed, through partly installed, to fully installed.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Install state of an issue's content as the catalog reports it.
 */
enum class CatalogIssueInstallState {
    NOT_INSTALLED,
    INCOMPLETE,
    COMPLETE
}
