package app.cache.sqlite

import pa.a_2
import pa.d_2

/**
 * Reads return a_2 wrappers; writes return nothing, so callers see no row counts.
 */
interface RecordStore : d_2 {

    fun loadRecord(key: String): a_2<Record>

    fun loadRecords(keys: Collection<String>): a_2<RecordForKeys>

    fun put(key: String, value: String)

    fun update(key: String, value: String)

    fun delete(key: String)

    fun count(): a_2<Long>
}
