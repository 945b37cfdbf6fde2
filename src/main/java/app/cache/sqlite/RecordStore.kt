package app.cache.sqlite

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Reads return Query wrappers; writes return nothing, so callers see no row counts.
 */
interface RecordStore : Transacter {

    fun loadRecord(key: String): Query<Record>

    fun loadRecords(keys: Collection<String>): Query<RecordForKeys>

    fun put(key: String, value: String)

    fun update(key: String, value: String)

    fun delete(key: String)

    fun deleteAll()

    fun deleteMatching(pattern: String)

    fun loadAll(): Query<Record>

    fun count(): Query<Long>
}
