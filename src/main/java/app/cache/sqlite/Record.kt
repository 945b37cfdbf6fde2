package app.cache.sqlite

/** One stored cache record: its key and the record as JSON (a row of `loadRecord`). */
data class Record(
    val key: String,
    val record: String,
)

/** One stored cache record as `loadRecords` returns it. */
data class RecordForKeys(
    val key: String,
    val record: String,
)
