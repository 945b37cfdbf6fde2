package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.RoomDatabase
import com.raltalor.purple.android.catalog.db.catalog.AssetDao
import com.raltalor.purple.android.catalog.db.catalog.ContentBundleDao
import com.raltalor.purple.android.catalog.db.catalog.IssueDao
import com.raltalor.purple.android.catalog.db.catalog.PreviewIssueDao
import app.logging.CompanionBase

abstract class CatalogDatabase : RoomDatabase() {

    /**
     * The DAO types do not match the accessor names; callers get the type declared here, not the
     * one the name suggests.
     */
    abstract fun issueDao(): ContentBundleDao

    abstract fun previewIssueDao(): IssueDao

    abstract fun contentBundleDao(): PreviewIssueDao

    abstract fun assetDao(): AssetDao

    companion object : CompanionBase()
}
