/*
 * Turns catalog entries into CatalogContent objects for the older Downloadable and PagedContent
 * interfaces. Each helper keeps only entries of one content type, builds the objects from id, name
 * and publicationId, and keeps the input order.
 */
package com.raltalor.purple.android.catalog.db.catalog

import com.raltalor.purple.android.catalog.db.catalog.CatalogContent
import com.raltalor.purple.android.catalog.db.catalog.CatalogEntry
import com.raltalor.purple.android.catalog.db.catalog.Downloadable
import com.raltalor.purple.android.catalog.db.catalog.PagedContent

fun List<CatalogEntry>.assets(): List<Downloadable> =
    asSequence().filter { it.type == CatalogIssueContentType.ASSET }.map {
        CatalogContent(it.id, it.name, it.publicationId)
    }.toList()

fun List<CatalogEntry>.contentBundles(): List<PagedContent> =
    asSequence().filter { it.type == CatalogIssueContentType.CONTENT_BUNDLE }.map {
        CatalogContent(it.id, it.name, it.publicationId)
    }.toList()
