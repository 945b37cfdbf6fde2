/*
 * Implements the cache factory and its record store directly on a SQLDelight driver, storing each
 * record as one row holding a key and JSON text. The factory owns a single record store. Reads
 * return Query objects tied to the store's shared list of queries, and a query joins that list
 * once it has a listener. Every write runs its statement and then notifies every query in the
 * list, so any observer re-runs regardless of which rows changed.
 */
package app.cache.sqlite

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

/*
 * The SQLDelight implementation of CacheFactory and RecordStore (what SQLDelight generates from the records
 * table): one table of JSON records keyed by cache key.
 */

internal val KClass<CacheFactory>.schema: SqlDriver.Schema
    get() = CacheFactoryImpl.Schema

/**
 * Wraps the driver in a fresh factory; the schema must already be created on that driver.
 */
internal fun KClass<CacheFactory>.newInstance(driver: SqlDriver): CacheFactory = CacheFactoryImpl(driver)

private class CacheFactoryImpl(driver: SqlDriver) : TransacterImpl(driver), CacheFactory {
    private val recordStore = RecordStoreImpl(driver)

    override fun cache(): RecordStore = recordStore

    object Schema : SqlDriver.Schema {
        override val version: Int = 1

        override fun create(driver: SqlDriver) {
            // The key column is not unique, so put always inserts a new row; callers load by key
            // first and call update when a row exists, as SqlCache does.
            driver.execute(null, "CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, record TEXT NOT NULL)", 0)
            // The index speeds up the lookups by one key and by a key list; it does not enforce
            // uniqueness.
            driver.execute(null, "CREATE INDEX idx_records_key ON records(key)", 0)
        }

        /**
         * The schema is at version 1, so there is nothing to migrate.
         */
        override fun migrate(driver: SqlDriver, oldVersion: Int, newVersion: Int) = Unit
    }
}

private class RecordStoreImpl(private val driver: SqlDriver) : TransacterImpl(driver), RecordStore {
    /**
     * Holds the queries handed out by this store that have listeners; every change notifies all of
     * them.
     */
    private val queries = mutableListOf<Query<*>>()

    private inner class Select<T : Any>(
        private val sql: String,
        private val args: List<String>,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(queries, mapper) {
        // Each execution runs the SQL again and binds the arguments as strings to positions 1
        // upward, in the same order as the ? placeholders.
        override fun execute(): SqlCursor = driver.executeQuery(null, sql, args.size) {
            args.forEachIndexed { index, value -> bindString(index + 1, value) }
        }
    }

    /**
     * Runs one write statement with its string arguments bound by position, then notifies every
     * listened query.
     */
    private fun change(sql: String, vararg args: String) {
        driver.execute(null, sql, args.size) { args.forEachIndexed { index, value -> bindString(index + 1, value) } }
        notifyQueries(0) { queries }
    }

    /**
     * The non-null assertions hold because both columns are declared NOT NULL.
     */
    override fun loadRecord(key: String): Query<Record> =
        Select("SELECT key, record FROM records WHERE key = ?", listOf(key)) { Record(it.getString(0)!!, it.getString(1)!!) }

    /**
     * createArguments builds one placeholder per key, so 3 keys give (?, ?, ?), and the keys are
     * bound in list order; the limit on bound variables is why SqlCache chunks the keys.
     */
    override fun loadRecords(keys: Collection<String>): Query<RecordForKeys> =
        Select("SELECT key, record FROM records WHERE key IN ${createArguments(keys.size)}", keys.toList()) {
            RecordForKeys(it.getString(0)!!, it.getString(1)!!)
        }

    override fun loadAll(): Query<Record> = Select("SELECT key, record FROM records", emptyList()) { Record(it.getString(0)!!, it.getString(1)!!) }

    override fun put(key: String, value: String) = change("INSERT INTO records (key, record) VALUES (?, ?)", key, value)

    /**
     * Rewrites the record of every row with this key; a key with no row changes nothing.
     */
    override fun update(key: String, value: String) = change("UPDATE records SET record = ? WHERE key = ?", value, key)

    override fun delete(key: String) = change("DELETE FROM records WHERE key = ?", key)

    override fun deleteAll() = change("DELETE FROM records")

    /**
     * The pattern follows SQL LIKE, where % and _ are wildcards and a backslash escapes them.
     */
    override fun deleteMatching(pattern: String) = change("DELETE FROM records WHERE key LIKE ? ESCAPE '\\'", pattern)

    /**
     * Counts every row; SqlCache compares the count before and after a pattern delete to learn how
     * many rows went.
     */
    override fun count(): Query<Long> = Select("SELECT count(*) FROM records", emptyList()) { it.getLong(0)!! }
}
