/*
 * Declares the publication upsert and lookup that AssetDao_Impl implements over the publications
 * table; findById returns null when no row has that id.
 */
package com.raltalor.purple.android.catalog.db.catalog

import app.catalog.db.CatalogPublicationEntity

/**
 * DAO of the `publications` table, handed out by [CatalogDatabase.assetDao].
 */
abstract class AssetDao {

    /** Writes the publication row, keeping its issues, or inserts it when it is new. */
    abstract fun insertOrUpdate(publication: CatalogPublicationEntity)

    abstract fun findById(id: String): CatalogPublicationEntity?
}
