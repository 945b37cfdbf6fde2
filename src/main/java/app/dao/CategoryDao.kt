/*
 * Declares the categories table's insert, whose -1 result marks an existing id, and the matching
 * update.
 */
package app.dao

import app.model.Category

/**
 * DAO of the kiosk database's `categories` table.
 */
abstract class CategoryDao {

    /** Inserts the category unless one with its id exists; returns the row id, or -1 when it existed. */
    abstract fun insert(category: Category): Long

    abstract fun update(category: Category)
}
