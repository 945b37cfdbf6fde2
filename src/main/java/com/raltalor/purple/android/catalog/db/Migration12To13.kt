/*
 * Adds tags and categories to the catalog: issues gains tags and categories text columns, a new
 * categories table nests through parent_id, and properties gains a category_id link to it. The old
 * three-column unique index on properties is then swapped for one covering all four parent ids,
 * which needs the category_id column to be added first.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object Migration12To13 : CatalogMigration(12, 13) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // add `tags` column on issues table
        val tags = String.format("ALTER TABLE %s ADD COLUMN %s VARCHAR;", "issues", "tags")
        database.execSQL(tags)

        // add `categories` column on issues table
        val categories = String.format("ALTER TABLE %s ADD COLUMN %s VARCHAR;", "issues", "categories")
        database.execSQL(categories)

        // create categories table
        val table = "CREATE TABLE IF NOT EXISTS categories (" +
            "\n    `id` TEXT NOT NULL, " +
            "\n    `name` TEXT, " +
            "\n    `thumbnail_url` TEXT, " +
            "\n    `parent_id` TEXT, " +
            "\n    PRIMARY KEY(`id`), " +
            "\n    FOREIGN KEY(`parent_id`) REFERENCES `categories`(`id`) ON DELETE CASCADE " +
            "\n);"
        // A category's parent_id points at another category, so with foreign keys enforced,
        // deleting one category cascades to its children and on down the tree.
        database.execSQL(table)

        // create categories table parent_id index
        val createParentIdIndex = "CREATE INDEX `index_categories_parent_id` ON `categories` (`parent_id`)"
        database.execSQL(createParentIdIndex)

        // add `category_id` column on properties table
        val propertyCategoryIds = String.format(
            "ALTER TABLE `%s` ADD COLUMN `%s` VARCHAR REFERENCES `%s`(`%s`) ON DELETE CASCADE;",
            "properties",
            "category_id",
            "categories",
            "id"
        )
        // When foreign keys are on, SQLite allows ADD COLUMN with a REFERENCES clause only because
        // this column's default is NULL; existing properties get a NULL category_id.
        database.execSQL(propertyCategoryIds)

        // drop old properties unique index
        database.execSQL("DROP INDEX `index_properties_issue_id_publication_id_subscription_id`")

        // create properties table new unique index
        val createPropertyIndex =
            "CREATE UNIQUE INDEX `index_properties_issue_id_publication_id_subscription_id_category_id` " +
                "ON `properties` (`issue_id`, `publication_id`, `subscription_id`, `category_id`)"
        database.execSQL(createPropertyIndex)

        // create index_properties_category_id index
        database.execSQL("CREATE INDEX `index_properties_category_id` ON `properties` (`category_id`)")
    }
}
