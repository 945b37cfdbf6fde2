/*
 * Models the entries that the legacy catalog code hands on. CatalogEntry tags an entry with its
 * content type. CatalogContent implements both Downloadable and PagedContent with the same three
 * properties, so one object can be passed wherever either interface is expected.
 */
package com.raltalor.purple.android.catalog.db.catalog

/**
 * A stored entry of an issue's contents as the legacy catalog code lists it: which content it is, under which
 * name, in which publication, and whether it is an asset or a content bundle.
 */
data class CatalogEntry(
    val id: String,
    val name: String,
    val publicationId: String,
    val type: CatalogIssueContentType,
)

/** A single downloadable asset of an issue, as the legacy code hands it on. */
interface Downloadable {
    val id: String
    val name: String
    val publicationId: String
}

/** A content bundle (a content package with pages) of an issue, as the legacy code hands it on. */
interface PagedContent {
    val id: String
    val name: String
    val publicationId: String
}

/** One entry of [CatalogEntry] lists handed on as [Downloadable] or [PagedContent]. */
data class CatalogContent(
    override val id: String,
    override val name: String,
    override val publicationId: String,
) : Downloadable, PagedContent
