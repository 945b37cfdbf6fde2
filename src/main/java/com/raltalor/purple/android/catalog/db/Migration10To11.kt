package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object Migration10To11 : CatalogMigration(10, 11) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Foreign key enforcement is switched off for the whole rebuild, during which each parent
        // table, such as issues or publications, briefly exists only under its _old name while
        // child tables still name the final table.
        database.execSQL("PRAGMA foreign_keys=OFF;")
        // Renames must leave references in other tables untouched, so each new table keeps
        // pointing at the final table names.
        database.execSQL("PRAGMA legacy_alter_table=ON;")

        // The order mixes children and parents: assets and content_bundles are rebuilt before
        // issues, preview_issues and promo_contents, and properties and issues before
        // publications, so no helper may assume its parents already have the new definition.
        recreateAssetsTable(database)
        recreateIssuesTable(database)
        recreateContentBundlesTable(database)
        recreatePreviewIssuesTable(database)
        recreatePromoContentsTable(database)
        recreatePropertiesTable(database)
        recreatePublicationsTable(database)
        recreateSubscriptionsTable(database)
        recreateThumbnailsTable(database)
        recreateTocSettingsTable(database)

        database.execSQL("PRAGMA legacy_alter_table=OFF;")
        database.execSQL("PRAGMA foreign_keys=ON;")
    }

    /**
     * Rows in assets may hang off an issue, a preview issue or a promo content; with foreign keys
     * enforced, deleting any of those parents deletes the asset too.
     */
    private fun recreateAssetsTable(database: SupportSQLiteDatabase) {
        // Renaming frees the name, so the CREATE below always builds the new definition despite IF
        // NOT EXISTS, instead of silently keeping the old table.
        database.execSQL("ALTER TABLE `assets` RENAME TO `assets_old`;")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `assets` " +
                "(`version` INTEGER, `url` TEXT, `content_length` INTEGER, `issue_id` TEXT, " +
                "`preview_issue_id` TEXT, `promo_content_id` TEXT, `id` TEXT NOT NULL, " +
                "PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`preview_issue_id`) REFERENCES `preview_issues`(`id`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`promo_content_id`) REFERENCES `promo_contents`(`id`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE )"
        )
        // SQLite treats NULLs as distinct in a unique index, so two assets ('i1', NULL, NULL) may
        // coexist, while a second ('i1', 'p1', 'c1') violates the index and makes the copy below
        // fail.
        database.execSQL(
            "CREATE UNIQUE INDEX `index_assets_issue_id_preview_issue_id_promo_content_id` ON " +
                "`assets` (`issue_id`, `preview_issue_id`, `promo_content_id`)"
        )
        // Single-column indexes serve lookups by each parent id, including the child-row search
        // SQLite makes when a parent is deleted and the cascade runs.
        database.execSQL("CREATE  INDEX `index_assets_issue_id` ON `assets` (`issue_id`)")
        database.execSQL("CREATE  INDEX `index_assets_preview_issue_id` ON `assets` (`preview_issue_id`)")
        database.execSQL("CREATE  INDEX `index_assets_promo_content_id` ON `assets` (`promo_content_id`)")

        // Naming the columns on both sides frees the copy from the column order of assets_old, but
        // each listed column must exist there or the statement fails; a NULL or repeated id in the
        // old rows breaks the NOT NULL primary key and aborts the migration.
        database.execSQL(
            """
            INSERT INTO `assets`(`id`, `version`, `url`, `content_length`, `issue_id`, 
            `preview_issue_id`, `promo_content_id`)
            SELECT `id`, `version`, `url`, `content_length`, `issue_id`, 
            `preview_issue_id`, `promo_content_id`
            FROM `assets_old`
            """.trimIndent()
        )

        // Dropping the renamed table also removes any index that travelled with it during the
        // rename.
        database.execSQL("DROP TABLE `assets_old`;")
    }

    /**
     * issues is a child of publications and the parent of assets, content_bundles, preview_issues,
     * properties and thumbnails.
     */
    private fun recreateIssuesTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `issues` RENAME TO `issues_old`;")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `issues` (`display_description` TEXT, `display_name` TEXT, " +
                "`name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `product_id` TEXT, `sort_index` INTEGER, " +
                "`version` INTEGER, `coming_soon` INTEGER, `content_length` INTEGER, " +
                "`publication_date` INTEGER, `number_of_pages` INTEGER, `filtered_by_tags` INTEGER, `id` TEXT NOT NULL, " +
                "`external_id` TEXT, `paid` INTEGER, `locked` INTEGER, `publication_id` TEXT, `alias` TEXT, " +
                "PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE )"
        )
        // Only publication_id is indexed here; issues has no unique index beyond its primary key.
        database.execSQL("CREATE  INDEX `index_issues_publication_id` ON `issues` (`publication_id`)")

        // issues_old must already carry locked, external_id, publication_date, sort_index and
        // alias, which the 2-to-3, 3-to-4, 4-to-5, 5-to-6 and 7-to-8 migrations add; columns not
        // listed here, such as pub_date and `index` if still present, are not copied and vanish
        // with the DROP below.
        database.execSQL(
            """
            INSERT INTO `issues`(`id`, `display_description`, `display_name`, `name`, 
            `locale`, `thumbnail_url`, `product_id`, `sort_index`, `version`, `coming_soon`, 
            `content_length`, `publication_date`, `number_of_pages`, `filtered_by_tags`, 
            `external_id`, `paid`, `locked`, `publication_id`, `alias`)
            SELECT `id`, `display_description`, `display_name`, `name`, 
            `locale`, `thumbnail_url`, `product_id`, `sort_index`, `version`, `coming_soon`, 
            `content_length`, `publication_date`, `number_of_pages`, `filtered_by_tags`, 
            `external_id`, `paid`, `locked`, `publication_id`, `alias`
            FROM `issues_old`
            """.trimIndent()
        )

        database.execSQL("DROP TABLE `issues_old`;")
    }

    /**
     * content_bundles has the same three optional parents and cascade rules as assets, plus a
     * number_of_pages count.
     */
    private fun recreateContentBundlesTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `content_bundles` RENAME TO `content_bundles_old`;")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `content_bundles` (`version` INTEGER, `url` TEXT, " +
                "`content_length` INTEGER, `issue_id` TEXT, `preview_issue_id` TEXT, " +
                "`promo_content_id` TEXT, `id` TEXT NOT NULL, `number_of_pages` INTEGER, " +
                "PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`preview_issue_id`) REFERENCES `preview_issues`(`id`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`promo_content_id`) REFERENCES `promo_contents`(`id`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE )"
        )
        // The same NULL-distinct rule applies: bundles tied only to the same issue, with NULL
        // preview and promo ids, do not collide.
        database.execSQL(
            "CREATE UNIQUE INDEX `index_content_bundles_issue_id_preview_issue_id_promo_content_id` ON " +
                "`content_bundles` (`issue_id`, `preview_issue_id`, `promo_content_id`)"
        )
        database.execSQL("CREATE  INDEX `index_content_bundles_issue_id` ON `content_bundles` (`issue_id`)")
        database.execSQL("CREATE  INDEX `index_content_bundles_preview_issue_id` ON `content_bundles` (`preview_issue_id`)")
        database.execSQL("CREATE  INDEX `index_content_bundles_promo_content_id` ON `content_bundles` (`promo_content_id`)")

        // number_of_pages must exist in content_bundles_old; the 6-to-7 migration adds it with
        // default 0, so older rows arrive here with 0 unless updated since.
        database.execSQL(
            """
            INSERT INTO `content_bundles`(`id`, `version`, `url`, `content_length`, 
            `issue_id`, `preview_issue_id`, `promo_content_id`, `number_of_pages`)
            SELECT `id`, `version`, `url`, `content_length`, 
            `issue_id`, `preview_issue_id`, `promo_content_id`, `number_of_pages`
            FROM `content_bundles_old`
            """.trimIndent()
        )

        database.execSQL("DROP TABLE `content_bundles_old`;")
    }

    /**
     * Runs after the issues rebuild, so the issue rows that previews point to are already back in
     * the new issues table when these rows are copied.
     */
    private fun recreatePreviewIssuesTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `preview_issues` RENAME TO `preview_issues_old`;")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `preview_issues` (`display_description` TEXT, `display_name` TEXT, " +
                "`name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `product_id` TEXT, `sort_index` INTEGER, `version` INTEGER, " +
                "`coming_soon` INTEGER, `content_length` INTEGER, `publication_date` INTEGER, " +
                "`number_of_pages` INTEGER, `filtered_by_tags` INTEGER, `id` TEXT NOT NULL, `issue_id` TEXT, " +
                "PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
        )

        database.execSQL("CREATE  INDEX `index_preview_issues_issue_id` ON `preview_issues` (`issue_id`)")

        // Previews share the issue metadata columns but not locked, paid, external_id,
        // publication_id or alias, so those need not exist in preview_issues_old.
        database.execSQL(
            """
            INSERT INTO `preview_issues`(`id`, `display_description`, `display_name`, `name`, `locale`, 
            `thumbnail_url`, `product_id`, `sort_index`, `version`, `coming_soon`, `content_length`, 
            `publication_date`, `number_of_pages`, `filtered_by_tags`, `issue_id`)
            SELECT `id`, `display_description`, `display_name`, `name`, `locale`, 
            `thumbnail_url`, `product_id`, `sort_index`, `version`, `coming_soon`, `content_length`, 
            `publication_date`, `number_of_pages`, `filtered_by_tags`, `issue_id`
            FROM `preview_issues_old`
            """.trimIndent()
        )

        database.execSQL("DROP TABLE `preview_issues_old`;")
    }

    /**
     * promo_contents declares no foreign keys and is only referenced, by assets and
     * content_bundles.
     */
    private fun recreatePromoContentsTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `promo_contents` RENAME TO `promo_contents_old`;")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `promo_contents` (`display_description` TEXT, `display_name` TEXT, `name` TEXT, " +
                "`locale` TEXT, `thumbnail_url` TEXT, `product_id` TEXT, `sort_index` INTEGER, " +
                "`version` INTEGER, `coming_soon` INTEGER, `content_length` INTEGER, `publication_date` INTEGER, " +
                "`number_of_pages` INTEGER, `filtered_by_tags` INTEGER, `id` TEXT NOT NULL, PRIMARY KEY(`id`))"
        )

        database.execSQL(
            """
            INSERT INTO `promo_contents`(`id`, `display_description`, `display_name`, `name`, `locale`, 
            `thumbnail_url`, `product_id`, `sort_index`, `version`, `coming_soon`, `content_length`, 
            `publication_date`, `number_of_pages`, `filtered_by_tags`)
            SELECT `id`, `display_description`, `display_name`, `name`, `locale`, 
            `thumbnail_url`, `product_id`, `sort_index`, `version`, `coming_soon`, `content_length`, 
            `publication_date`, `number_of_pages`, `filtered_by_tags`
            FROM `promo_contents_old`
            """.trimIndent()
        )

        database.execSQL("DROP TABLE `promo_contents_old`;")
    }

    /**
     * A property may belong to an issue, a publication or a subscription, each link cascading on
     * delete.
     */
    private fun recreatePropertiesTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `properties` RENAME TO `properties_old`;")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `properties` (`id` TEXT NOT NULL, `name` TEXT, `value` TEXT, " +
                "`issue_id` TEXT, `publication_id` TEXT, `subscription_id` TEXT, PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`subscription_id`) REFERENCES `subscriptions`(`id`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE )"
        )
        // The 12-to-13 migration drops this index by this exact name and replaces it with one that
        // also covers category_id, so the name must stay as it is.
        database.execSQL(
            "CREATE UNIQUE INDEX `index_properties_issue_id_publication_id_subscription_id` " +
                "ON `properties` (`issue_id`, `publication_id`, `subscription_id`)"
        )
        database.execSQL("CREATE  INDEX `index_properties_issue_id` ON `properties` (`issue_id`)")
        database.execSQL("CREATE  INDEX `index_properties_publication_id` ON `properties` (`publication_id`)")
        database.execSQL("CREATE  INDEX `index_properties_subscription_id` ON `properties` (`subscription_id`)")

        database.execSQL(
            """
            INSERT INTO `properties`(`id`, `name`, `value`, `issue_id`, `publication_id`, `subscription_id`) 
            SELECT `id`, `name`, `value`, `issue_id`, `publication_id`, `subscription_id` 
            FROM `properties_old`
            """.trimIndent()
        )

        database.execSQL("DROP TABLE `properties_old`;")
    }

    /**
     * publications declares no foreign keys; current_issue_id is plain text with no constraint
     * tying it to a row in issues.
     */
    private fun recreatePublicationsTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `publications` RENAME TO `publications_old`;")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `publications` (`display_description` TEXT, `display_name` TEXT, `name` TEXT, " +
                "`locale` TEXT, `thumbnail_url` TEXT, `id` TEXT NOT NULL, `sort_index` INTEGER, " +
                "`version` INTEGER, `current_issue_id` TEXT, `print_subscription_enabled` INTEGER, " +
                "`free_consumable` INTEGER, `free_consumption_days` INTEGER, PRIMARY KEY(`id`))"
        )

        database.execSQL(
            """
            INSERT INTO `publications`(`id`, `display_description`, `display_name`, `name`, `locale`, 
            `thumbnail_url`, `sort_index`, `version`, `current_issue_id`, `print_subscription_enabled`, 
            `free_consumable`, `free_consumption_days`)
            SELECT `id`, `display_description`, `display_name`, `name`, `locale`, 
            `thumbnail_url`, `sort_index`, `version`, `current_issue_id`, `print_subscription_enabled`, 
            `free_consumable`, `free_consumption_days`
            FROM `publications_old`
            """.trimIndent()
        )

        database.execSQL("DROP TABLE `publications_old`;")
    }

    /**
     * Rebuilt after publications, so the subscriptions copied here point at rows that the new
     * publications table already holds.
     */
    private fun recreateSubscriptionsTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `subscriptions` RENAME TO `subscriptions_old`;")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `subscriptions` (`display_description` TEXT, `display_name` TEXT, " +
                "`name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `product_id` TEXT, `id` TEXT NOT NULL, " +
                "`period` TEXT, `unlocks_all_content_during_period` INTEGER, `sort_index` INTEGER, " +
                "`hidden` INTEGER, `publication_id` TEXT, PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE )"
        )

        database.execSQL("CREATE  INDEX `index_subscriptions_publication_id` ON `subscriptions` (`publication_id`)")

        database.execSQL(
            """
            INSERT INTO `subscriptions`(`id`, `display_description`, `display_name`, `name`, `locale`, 
            `thumbnail_url`, `product_id`, `period`, `unlocks_all_content_during_period`, `sort_index`, 
            `hidden`, `publication_id`)
            SELECT `id`, `display_description`, `display_name`, `name`, `locale`, 
            `thumbnail_url`, `product_id`, `period`, `unlocks_all_content_during_period`, `sort_index`, 
            `hidden`, `publication_id`
            FROM `subscriptions_old`
            """.trimIndent()
        )

        database.execSQL("DROP TABLE `subscriptions_old`;")
    }

    /**
     * A thumbnail belongs to an issue or a publication; with NULLs distinct, the unique pair index
     * still lets several thumbnails share one issue when their publication_id is NULL.
     */
    private fun recreateThumbnailsTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `thumbnails` RENAME TO `thumbnails_old`;")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `thumbnails` (`id` TEXT NOT NULL, `kind` TEXT, `url` TEXT, " +
                "`issue_id` TEXT, `publication_id` TEXT, PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
        )

        database.execSQL(
            "CREATE UNIQUE INDEX `index_thumbnails_issue_id_publication_id` ON `thumbnails` (`issue_id`, `publication_id`)"
        )
        database.execSQL("CREATE  INDEX `index_thumbnails_issue_id` ON `thumbnails` (`issue_id`)")
        database.execSQL("CREATE  INDEX `index_thumbnails_publication_id` ON `thumbnails` (`publication_id`)")

        database.execSQL(
            """
            INSERT INTO `thumbnails`(`id`, `kind`, `url`, `issue_id`, `publication_id`)
            SELECT `id`, `kind`, `url`, `issue_id`, `publication_id`
            FROM `thumbnails_old`
            """.trimIndent()
        )

        database.execSQL("DROP TABLE `thumbnails_old`;")
    }

    /**
     * publication_id is the primary key, so each publication has at most one row here, deleted
     * along with its publication when foreign keys are enforced.
     */
    private fun recreateTocSettingsTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `toc_settings` RENAME TO `toc_settings_old`;")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `toc_settings` (`publication_id` TEXT NOT NULL, " +
                "`page_labels_enabled` INTEGER, `style` TEXT, PRIMARY KEY(`publication_id`), " +
                "FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
        )

        // A NULL or repeated publication_id in toc_settings_old violates that key and aborts the
        // whole migration.
        database.execSQL(
            """
            INSERT INTO `toc_settings`(`publication_id`, `page_labels_enabled`, `style`)
            SELECT `publication_id`, `page_labels_enabled`, `style`
            FROM `toc_settings_old`
            """.trimIndent()
        )

        database.execSQL("DROP TABLE `toc_settings_old`;")
    }
}
