/*
 * Two kinds; a publication row's type column holds one of them by name.
 */
package com.raltalor.purple.android.catalog.db.catalog

/**
 * Kind of a publication, as the catalog database stores it (by name).
 */
enum class PublicationType {
    KIOSK,
    CHANNEL
}
