/*
 * Builds and validates the kiosk database's SQLite schema and hands out its DAOs. TABLES is the
 * single description of that schema, and every table operation follows the map's insertion order:
 * createOpenHelper uses it to create, drop and validate tables, createInvalidationTracker to watch
 * them, and clearAllTables to empty them. The schema's identity is fixed by VERSION and
 * IDENTITY_HASH, which the open helper checks against the stored database. DAOs are created lazily
 * against this database and reused for its lifetime.
 */
package com.raltalor.purple.android.catalog.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.dao.AssetDao
import app.dao.AssetDaoImpl
import app.dao.ContentBundleDao
import app.dao.ContentBundleDaoImpl
import app.dao.IssueDao
import app.dao.IssueDaoImpl
import app.dao.PreviewIssueDao
import app.dao.PreviewIssueDaoImpl
import app.dao.SettingsDaoBase
import app.dao.TocSettingsDao
import dao.ContentBundleDaoBase
import dao.SubscriptionDao

/**
 * Room implementation of [KioskDatabase] (what Room's processor would generate, in Kotlin since the database and
 * its accessors are internal): the tables of version 17 that its DAOs read and write, their validation, and the
 * DAOs, each accessor handing out the implementation its return type names.
 */
internal class KioskDatabase_Impl : KioskDatabase() {

    /**
     * Each DAO is built on first request and the same instance is returned afterwards; the default
     * synchronized lazy keeps two concurrent first calls from building two instances.
     */
    private val assets by lazy { AssetDaoImpl(this) }

    private val contentBundles by lazy { ContentBundleDaoImpl(this) }

    private val issues by lazy { IssueDaoImpl(this) }

    private val previewIssues by lazy { PreviewIssueDaoImpl(this) }

    private val tocSettings by lazy { TocSettingsDao(this) }

    // No DAO implementation reads or writes through these two types.
    private val subscriptions by lazy { object : SubscriptionDao() {} }

    private val contentBundleBase by lazy { object : ContentBundleDaoBase() {} }

    override fun assetDao(): AssetDao = assets

    override fun contentBundleDao(): ContentBundleDao = contentBundles

    override fun issueDao(): IssueDao = issues

    override fun previewIssueDao(): PreviewIssueDao = previewIssues

    override fun subscriptionDao(): SubscriptionDao = subscriptions

    override fun contentBundleDaoBase(): ContentBundleDaoBase = contentBundleBase

    override fun settingsDao(): SettingsDaoBase = tocSettings

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // IDENTITY_HASH is passed as both the current and the legacy hash, and RoomOpenHelper
        // decides when each delegate method below runs.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Tables are created first; room_master_table then records IDENTITY_HASH under id
                // 42, the row Room reads back on later opens to notice a schema change.
                TABLES.forEach { (table, columns) -> db.execSQL(createSql(table, columns)) }
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // Only the TABLES names are dropped, so room_master_table stays; registered
                // callbacks hear of the destructive migration after the drops.
                TABLES.keys.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // mDatabase and the invalidation tracker are set before the callbacks' onOpen
                // runs, so those callbacks already find a usable database.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // Validation stops at the first table whose stored schema differs and reports both
                // descriptions; the expected TableInfo lists no foreign keys and no indices.
                TABLES.forEach { (table, columns) ->
                    val expected = TableInfo(table, columns.associate { it.name to it.info() }, emptySet(), emptySet())
                    val existing = TableInfo.read(db, table)
                    if (expected != existing) {
                        return RoomOpenHelper.ValidationResult(false, "$table\n Expected:\n$expected\n Found:\n$existing")
                    }
                }
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        // The SQLite helper is created by the configured factory under config.name, with
        // RoomOpenHelper as its callback.
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    /**
     * No shadow tables and no views are registered, so exactly the TABLES names are tracked for
     * invalidation.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(0), HashMap(0), *TABLES.keys.toTypedArray())

    /**
     * Must run off the main thread. Rows are deleted in one transaction, and the finally block
     * always ends it and checkpoints the WAL. VACUUM runs only when no outer transaction is still
     * open, because SQLite refuses it inside one.
     */
    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            TABLES.keys.forEach { db.execSQL("DELETE FROM `$it`") }
            setTransactionSuccessful()
        } finally {
            endTransaction()
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) {
                db.execSQL("VACUUM")
            }
        }
    }

    /**
     * Converters are listed per DAO interface from each implementation's requirements;
     * subscriptionDao and contentBundleDaoBase have no entry.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> = mapOf(
        AssetDao::class.java to AssetDaoImpl.getRequiredConverters(),
        ContentBundleDao::class.java to ContentBundleDaoImpl.getRequiredConverters(),
        IssueDao::class.java to IssueDaoImpl.getRequiredConverters(),
        PreviewIssueDao::class.java to PreviewIssueDaoImpl.getRequiredConverters(),
        SettingsDaoBase::class.java to TocSettingsDao.getRequiredConverters(),
    )

    /**
     * info() gives the validation form, with primary-key position 1 or 0 and no default value;
     * sql() gives the create form, where a nullable column carries no constraint.
     */
    private class Column(val name: String, val type: String, val notNull: Boolean, val primaryKey: Boolean = false) {
        fun info() = TableInfo.Column(name, type, notNull, if (primaryKey) 1 else 0, null, TableInfo.CREATED_FROM_ENTITY)

        fun sql() = "`$name` $type" + if (notNull) " NOT NULL" else ""
    }

    private companion object {
        const val VERSION = 17

        const val IDENTITY_HASH = "8f3b2c61d04e4a7f9e15c2a7b6d09e34"

        /**
         * id always makes a non-null TEXT primary key, and number always a non-null INTEGER; text
         * is nullable unless notNull is passed.
         */
        fun id(name: String) = Column(name, "TEXT", notNull = true, primaryKey = true)

        fun text(name: String, notNull: Boolean = false) = Column(name, "TEXT", notNull)

        fun number(name: String) = Column(name, "INTEGER", notNull = true)

        /** The columns of an asset; a content bundle adds its page count. */
        fun contentColumns() = listOf(
            id("id"), number("version"), text("url", true), number("content_length"),
            text("issue_id"), text("preview_issue_id"), text("promo_content_id")
        )

        /** Each table with its columns, as the DAOs' statements name them. */
        val TABLES: Map<String, List<Column>> = linkedMapOf(
            "issues" to listOf(
                id("id"), text("external_id"), text("alias"), number("sort_index"), number("version"), number("coming_soon"),
                number("content_length"), number("publication_date"), number("number_of_pages"), number("paid"), number("locked"),
                number("forceContentPageShareEnabled"), number("content_share_icon_disabled"), text("tags"), text("categories"),
                text("publication_id", true), text("product_id"), text("display_description", true), text("display_name", true),
                text("thumbnail_url", true)
            ),
            "preview_issues" to listOf(
                id("id"), text("display_name", true), number("version"), number("number_of_pages"), number("content_length"),
                text("publication_id", true), text("issue_id")
            ),
            "assets" to contentColumns(),
            "content_bundles" to listOf(number("number_of_pages")) + contentColumns(),
            "categories" to listOf(id("id"), text("name", true), text("thumbnail_url", true), text("parent_id")),
            "toc_settings" to listOf(id("publication_id"), number("page_labels_enabled"), text("style", true)),
        )

        /**
         * For toc_settings this yields CREATE TABLE IF NOT EXISTS `toc_settings` (`publication_id`
         * TEXT NOT NULL, `page_labels_enabled` INTEGER NOT NULL, `style` TEXT NOT NULL, PRIMARY
         * KEY(`publication_id`)). single throws if a table has no primary-key column or more than
         * one.
         */
        fun createSql(table: String, columns: List<Column>) =
            "CREATE TABLE IF NOT EXISTS `$table` (" + columns.joinToString(", ") { it.sql() } +
                ", PRIMARY KEY(`" + columns.single { it.primaryKey }.name + "`))"
    }
}
