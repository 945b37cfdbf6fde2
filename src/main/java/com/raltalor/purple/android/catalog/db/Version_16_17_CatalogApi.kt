package com.raltalor.purple.android.catalog.db

import android.database.SQLException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.commons.persistence.DatabaseMigrations

/**
 * Database migration from version 16 to version 17, updating the schema for the catalog API.
 */
internal object Version_16_17_CatalogApi : CatalogMigration(16, 17) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Foreign keys stay off for all the table rebuilds below; the finally block re-enables
        // them on success and failure alike.
        try {
            // Disable foreign keys temporarily
            database.execSQL("PRAGMA foreign_keys=OFF;")

            DatabaseMigrations.create("issues")
                .removeColumn("name")
                .removeColumn("locale")
                .setNotNull("sort_index")
                .setNotNull("version")
                .setNotNull("content_length")
                .setNotNull("number_of_pages")
                .setNotNull("display_name")
                .setNotNull("display_description")
                .setNotNull("thumbnail_url")
                .setNotNull("publication_id")
                .setNotNull("paid")
                .migrate(database)

            // A second pass on issues adds NOT NULL to further columns, including
            // content_share_icon_disabled from migration 13→14; paid appears in both passes.
            DatabaseMigrations.create("issues")
                .setNotNull("coming_soon")
                .setNotNull("paid")
                .setNotNull("locked")
                .setNotNull("forceContentPageShareEnabled")
                .setNotNull("content_share_icon_disabled")
                .setNotNull("publication_date")
                .migrate(database)

            DatabaseMigrations.create("promo_contents")
                .removeColumn("coming_soon")
                .removeColumn("display_description")
                .removeColumn("display_name")
                .removeColumn("product_id")
                .removeColumn("publication_date")
                .removeColumn("sort_index")
                .removeColumn("thumbnail_url")
                .removeColumn("locale")
                .removeColumn("name")
                .setNotNull("sort_index")
                .setNotNull("version")
                .setNotNull("content_length")
                .setNotNull("number_of_pages")
                .setNotNull("publication_id")
                .migrate(database)

            DatabaseMigrations.create("assets")
                .setNotNull("version")
                .setNotNull("content_length")
                .setNotNull("url")
                .migrate(database)

            DatabaseMigrations.create("content_bundles")
                .setNotNull("version")
                .setNotNull("number_of_pages")
                .setNotNull("content_length")
                .setNotNull("url")
                .migrate(database)

            DatabaseMigrations.create("subscriptions")
                .removeColumn("name")
                .removeColumn("locale")
                .setNotNull("publication_id")
                .setNotNull("display_description")
                .setNotNull("display_name")
                .setNotNull("unlocks_all_content_during_period")
                .setNotNull("period")
                .setNotNull("hidden")
                .setNotNull("sort_index")
                .setNotNull("thumbnail_url")
                .migrate(database)

            DatabaseMigrations.create("publications")
                .removeColumn("name")
                .removeColumn("locale")
                .removeColumn("free_consumption_days")
                .removeColumn("version")
                .setNotNull("sort_index")
                .setNotNull("version")
                .setNotNull("print_subscription_enabled")
                .setNotNull("display_name")
                .setNotNull("display_description")
                .setNotNull("free_consumable")
                .setNotNull("current_issue_id")
                .setNotNull("thumbnail_url")
                .migrate(database)

            // publication_id is added as nullable first because existing rows have no value yet;
            // it is filled by the UPDATE below and only then made NOT NULL at the next step.
            DatabaseMigrations.create("preview_issues")
                .addColumn("publication_id", "TEXT", false, 0, null)
                .removeColumn("coming_soon")
                .removeColumn("display_description")
                .removeColumn("product_id")
                .removeColumn("publication_date")
                .removeColumn("sort_index")
                .removeColumn("thumbnail_url")
                .removeColumn("name")
                .removeColumn("locale")
                .setNotNull("display_name")
                .setNotNull("sort_index")
                .setNotNull("version")
                .setNotNull("content_length")
                .setNotNull("number_of_pages")
                .migrate(database)

            // Update 'publication_id' for 'preview_issues' from 'issues' table.
            database.execSQL("UPDATE preview_issues SET publication_id = (SELECT issues.publication_id FROM issues WHERE issues.id = preview_issues.issue_id)")

            // This runs only after the UPDATE, so every preview issue whose issue_id matches an
            // issue already carries that publication_id.
            DatabaseMigrations.create("preview_issues")
                .setNotNull("publication_id")
                .migrate(database)

            DatabaseMigrations.create("properties")
                .setNotNull("value")
                .setNotNull("name")
                .migrate(database)

            DatabaseMigrations.create("thumbnails")
                .setNotNull("kind")
                .setNotNull("url")
                .migrate(database)

            DatabaseMigrations.create("toc_settings")
                .setNotNull("page_labels_enabled")
                .setNotNull("style")
                .migrate(database)

            DatabaseMigrations.create("categories")
                .setNotNull("name")
                .setNotNull("thumbnail_url")
                .migrate(database)
        } catch (e: SQLException) {
            CatalogMigration.logger.error(e) { "Error: ${e.message}" }
            throw RuntimeException(e)
        } finally {
            // Re-enables foreign key enforcement whether the migration succeeded or threw.
            database.execSQL("PRAGMA foreign_keys=ON;")
        }
    }
}
