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
 * Each accessor returns the DAO type in its signature; pick an accessor by that return type rather
 * than by its name.
 */
internal abstract class KioskDatabase : RoomDatabase() {
    internal abstract fun publicationDao(): AssetDao
    internal abstract fun issueDao(): ContentBundleDao
    internal abstract fun previewIssueDao(): IssueDao
    internal abstract fun promoContentDao(): PreviewIssueDao
    internal abstract fun subscriptionDao(): SubscriptionDao
    internal abstract fun contentBundleDao(): ContentBundleDaoBase
    internal abstract fun propertyDao(): SettingsDaoBase

    companion object : KLogging()
}
