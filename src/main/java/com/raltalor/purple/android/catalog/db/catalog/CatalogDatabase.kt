/*
 * Declares the catalog's Room database type, which exposes one abstract accessor each for the
 * issue, preview issue, content bundle and asset DAOs. Callers reach those tables through these
 * getters instead of building DAOs themselves.
 */
package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.RoomDatabase
import com.raltalor.purple.android.catalog.db.catalog.AssetDao
import com.raltalor.purple.android.catalog.db.catalog.IssueDao
import com.raltalor.purple.android.catalog.db.catalog.PreviewIssueDao
import com.raltalor.purple.android.catalog.db.catalog.ContentBundleDao
import app.logging.CompanionBase

abstract class CatalogDatabase : RoomDatabase() {

    abstract fun issueDao(): IssueDao

    abstract fun previewIssueDao(): PreviewIssueDao

    abstract fun contentBundleDao(): ContentBundleDao

    abstract fun assetDao(): AssetDao

    companion object : CompanionBase()
}
