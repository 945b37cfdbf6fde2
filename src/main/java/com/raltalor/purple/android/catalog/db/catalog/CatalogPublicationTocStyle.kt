/*
 * Because the database stores it by name, renaming a constant orphans rows already stored.
 */
package com.raltalor.purple.android.catalog.db.catalog

/**
 * Table of contents style of a publication, as the catalog database stores it (by name).
 */
enum class CatalogPublicationTocStyle {
    SMALL,
    LARGE
}
