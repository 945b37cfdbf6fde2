/*
 * Declares the catalog's Room database as an abstract class whose DAO accessors Room implements;
 * callers obtain each DAO through it.
 */
package com.raltalor.purple.android.catalog.db

import androidx.room.RoomDatabase
import app.dao.AssetDao
import app.dao.ContentBundleDao
import dao.ContentBundleDaoBase
import app.dao.IssueDao
import app.dao.PreviewIssueDao
import app.dao.SettingsDaoBase
import dao.SubscriptionDao
import mu.KLogging

/**
 * Each accessor is named after the DAO type it returns.
 */
internal abstract class KioskDatabase : RoomDatabase() {
    internal abstract fun assetDao(): AssetDao
    internal abstract fun contentBundleDao(): ContentBundleDao
    internal abstract fun issueDao(): IssueDao
    internal abstract fun previewIssueDao(): PreviewIssueDao
    internal abstract fun subscriptionDao(): SubscriptionDao
    internal abstract fun contentBundleDaoBase(): ContentBundleDaoBase
    internal abstract fun settingsDao(): SettingsDaoBase

    /**
     * The KLogging companion gives the database class its own logger.
     */
    companion object : KLogging()
}
