/*
 * Declares the issues table's insert and update, plus a lookup by id whose nullable result covers
 * an id with no row.
 */
package app.dao

import app.model.Issue

/**
 * DAO of the kiosk database's `issues` table, handed out by
 * [com.raltalor.purple.android.catalog.db.KioskDatabase.issueDao].
 */
abstract class IssueDao {

    /** Inserts the issue unless one with its id exists; returns the row id, or -1 when it existed. */
    abstract fun insertIssue(issue: Issue): Long

    abstract fun updateIssue(issue: Issue)

    abstract fun findById(id: String): Issue?
}
