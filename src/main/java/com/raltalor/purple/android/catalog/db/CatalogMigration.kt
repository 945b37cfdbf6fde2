/*
 * Supplies the shared base for the catalog's Room migrations: each subclass passes its from and to
 * versions to Migration, does its schema work in migrate(), and logs through the companion's
 * logger. The companion also holds two helpers that need no instance. dropTableSql builds a DROP
 * TABLE IF EXISTS statement, which the thumbnail rebuild uses for its renamed copy.
 * createAllTables issues one CREATE TABLE IF NOT EXISTS per catalog table. Child tables point at
 * their parents through deferred cascading foreign keys, so deleting a publication removes its
 * issues, and in turn their assets, bundles, properties and thumbnails.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Locale
import mu.KLogging
import androidx.room.migration.Migration

/**
 * Base for catalog schema migrations; the version pair is handed straight to Migration, and subclasses
 * do their work in migrate().
 */
internal abstract class CatalogMigration(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    /**
     * Because the companion extends KLogging, every migration object shares one logger, reached as
     * CatalogMigration.logger.
     */
    internal companion object : KLogging() {
        /**
         * Locale.ENGLISH keeps the %s substitution independent of the device locale; for example,
         * dropTableSql("thumbnails_old") returns DROP TABLE IF EXISTS thumbnails_old. The name is
         * inserted unquoted, so it must be a plain identifier.
         */
        fun dropTableSql(tableName: String): String = "DROP TABLE IF EXISTS %s".format(Locale.ENGLISH, tableName)

        /**
         * Because every statement uses IF NOT EXISTS, running this on a database that already has
         * some tables creates only the missing ones and leaves existing columns as they are.
         * Parents come before the tables that reference them: publications first, then issues,
         * preview_issues, subscriptions and promo_contents, then the tables that point at those.
         */
        fun createAllTables(database: SupportSQLiteDatabase) {
            // (Re)creates all catalog tables.
            database.execSQL("CREATE TABLE IF NOT EXISTS publications\n(\n    id TEXT PRIMARY KEY,\n    sort_index INTEGER,\n    version INTEGER,\n    current_issue_id TEXT,\n    print_subscription_enabled INTEGER,\n    free_consumable INTEGER,\n    free_consumption_days INTEGER,\n    display_description TEXT,\n    display_name TEXT,\n    name TEXT,\n    locale TEXT,\n    thumbnail_url TEXT\n);")
            // This issues shape still carries filtered_by_tags, name and locale and has no
            // content_share_icon_disabled column; the later migrations add or remove those
            // columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS issues\n(\n    id TEXT PRIMARY KEY,\n    external_id TEXT,\n    paid INTEGER,\n    locked INTEGER,\n    publication_id TEXT,\n    sort_index INTEGER,\n    version INTEGER,\n    coming_soon INTEGER,\n    content_length INTEGER,\n    publication_date INTEGER,\n    number_of_pages INTEGER,\n    filtered_by_tags INTEGER,\n    product_id TEXT,\n    display_description TEXT,\n    display_name TEXT,\n    name TEXT,\n    locale TEXT,\n    thumbnail_url TEXT,\n    alias TEXT,\n    forceContentPageShareEnabled INTEGER,\n    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);")
            // Each preview issue hangs off an issue via issue_id; there is no publication_id
            // column here, which the 16 to 17 migration adds and fills from issues.
            database.execSQL("CREATE TABLE IF NOT EXISTS preview_issues\n(\n    id TEXT PRIMARY KEY,\n    sort_index INTEGER,\n    version INTEGER,\n    coming_soon INTEGER,\n    content_length INTEGER,\n    publication_date INTEGER,\n    number_of_pages INTEGER,\n    filtered_by_tags INTEGER,\n    product_id TEXT,\n    display_description TEXT,\n    display_name TEXT,\n    name TEXT,\n    locale TEXT,\n    thumbnail_url TEXT,\n    issue_id TEXT,\n    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);")
            database.execSQL("CREATE TABLE IF NOT EXISTS subscriptions\n(\n    id TEXT PRIMARY KEY,\n    unlocks_all_content_during_period INTEGER,\n    hidden INTEGER,\n    sort_index INTEGER,\n    period TEXT,\n    publication_id TEXT,\n    product_id TEXT,\n    display_description TEXT,\n    display_name TEXT,\n    name TEXT,\n    locale TEXT,\n    thumbnail_url TEXT,\n    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);")
            // Like the other tables this one uses IF NOT EXISTS, so calling createAllTables on
            // a database that already holds promo_contents skips it.
            database.execSQL("CREATE TABLE IF NOT EXISTS promo_contents\n(\n    id TEXT PRIMARY KEY,\n    sort_index INTEGER,\n    version INTEGER,\n    coming_soon INTEGER,\n    content_length INTEGER,\n    publication_date INTEGER,\n    number_of_pages INTEGER,\n    filtered_by_tags INTEGER,\n    product_id TEXT,\n    display_description TEXT,\n    display_name TEXT,\n    name TEXT,\n    locale TEXT,\n    thumbnail_url TEXT\n);")
            // An asset row can reference an issue, a preview issue or a promo content, each
            // through a nullable column, and is cascaded away with whichever parent it points to.
            database.execSQL("CREATE TABLE IF NOT EXISTS assets\n(\n    id TEXT PRIMARY KEY,\n    version INTEGER,\n    url TEXT,\n    content_length INTEGER,\n    issue_id TEXT,\n    preview_issue_id TEXT,\n    promo_content_id TEXT,\n    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (preview_issue_id) REFERENCES preview_issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (promo_content_id) REFERENCES promo_contents(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);")
            database.execSQL("CREATE TABLE IF NOT EXISTS content_bundles\n(\n    id TEXT PRIMARY KEY,\n    version INTEGER,\n    url TEXT,\n    content_length INTEGER,\n    issue_id TEXT,\n    preview_issue_id TEXT,\n    promo_content_id TEXT,\n    number_of_pages INTEGER,\n    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (preview_issue_id) REFERENCES preview_issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (promo_content_id) REFERENCES promo_contents(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);")
            // Properties attach to an issue, a publication or a subscription through three
            // nullable foreign keys.
            database.execSQL("CREATE TABLE IF NOT EXISTS properties\n(\n    id TEXT PRIMARY KEY,\n    name TEXT,\n    value TEXT,\n    issue_id TEXT,\n    publication_id TEXT,\n    subscription_id TEXT,\n    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (subscription_id) REFERENCES subscriptions(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);")
            database.execSQL("CREATE TABLE IF NOT EXISTS thumbnails\n(\n    id TEXT PRIMARY KEY,\n    kind TEXT,\n    url TEXT,\n    issue_id TEXT,\n    publication_id TEXT,\n    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);")
            // toc_settings is keyed by publication_id itself, so each publication has at most one
            // row.
            database.execSQL("CREATE TABLE IF NOT EXISTS toc_settings\n(\n    publication_id TEXT PRIMARY KEY,\n    page_labels_enabled INTEGER,\n    style TEXT,\n    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);")
        }
    }
}
