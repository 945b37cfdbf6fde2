/*
 * The repository splits stored contents on this value into content bundles and downloads.
 */
package com.raltalor.purple.android.catalog.db.catalog

/**
 * Kind of a stored content entry of an issue: a single asset or a content bundle.
 */
enum class CatalogIssueContentType {
    ASSET,
    CONTENT_BUNDLE
}
