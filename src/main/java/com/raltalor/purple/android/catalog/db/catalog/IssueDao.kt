/*
 * Declares the stored-issue reads and writes the repository uses; a lookup returns null when no
 * row matches. The repository writes the publication before calling insertOrUpdate, so the issue's
 * foreign key always has a target.
 */
package com.raltalor.purple.android.catalog.db.catalog

import app.catalog.db.CatalogIssueEntity

/**
 * DAO of the `issues` table, handed out by [CatalogDatabase.issueDao]. Issues are read together with their
 * publication and their contents.
 */
abstract class IssueDao {

    /** Writes the issue row, keeping its preview and contents, or inserts it when it is new. */
    abstract fun insertOrUpdate(issue: CatalogIssueEntity)

    abstract fun findById(id: String): CatalogIssueEntity?

    abstract fun findByAlias(alias: String): CatalogIssueEntity?

    abstract fun findByExternalId(externalId: String): CatalogIssueEntity?

    abstract fun getAll(): List<CatalogIssueEntity>

    /** Deletes the issue and, through the foreign keys, its preview and contents; returns the rows deleted. */
    abstract fun deleteById(id: String): Int
}
