/*
 * Keeps Apollo normalized records as JSON text in a RecordStore and sits in front of an optional
 * nextCache. Reads go to nextCache only for keys not found here. Merges, removals and clears go to
 * both levels, and their results are combined. Each write that first reads the stored row runs
 * inside a recordStore transaction, so the read and the write see the same rows. Rows are written
 * and read back through JsonRecordSerializer in both directions.
 */
package app.cache.sqlite

import com.apollographql.apollo3.annotations.ApolloInternal
import com.apollographql.apollo3.cache.normalized.api.ApolloCacheHeaders
import com.apollographql.apollo3.cache.normalized.api.CacheHeaders
import com.apollographql.apollo3.cache.normalized.api.CacheKey
import com.apollographql.apollo3.cache.normalized.api.NormalizedCache
import com.apollographql.apollo3.cache.normalized.api.internal.JsonRecordSerializer
import kotlin.reflect.KClass
import com.apollographql.apollo3.cache.normalized.api.Record as CacheRecord

/**
 * The normalized cache over a [RecordStore]: records are kept as JSON, merged field by field, and removed
 * with the records they reference when asked to cascade.
 */
@OptIn(ApolloInternal::class)
class SqlCache(private val recordStore: RecordStore) : NormalizedCache() {

    override fun loadRecord(key: String, cacheHeaders: CacheHeaders): CacheRecord? {
        val record = recordStore.loadRecord(key).executeAsOneOrNull()?.let { JsonRecordSerializer.deserialize(it.key, it.record) }
        return record ?: nextCache?.loadRecord(key, cacheHeaders)
    }

    override fun loadRecords(keys: Collection<String>, cacheHeaders: CacheHeaders): Collection<CacheRecord> {
        // Each query gets at most 999 keys: 2500 keys make three queries of 999, 999 and 502 keys.
        val found = keys.chunked(999).flatMap { chunk ->
            recordStore.loadRecords(chunk).executeAsList().map { JsonRecordSerializer.deserialize(it.key, it.record) }
        }
        // Only keys absent here are asked of nextCache, so a record stored in both levels is read
        // from this store.
        val missing = keys - found.map { it.key }.toSet()
        return found + (nextCache?.loadRecords(missing, cacheHeaders) ?: emptyList())
    }

    override fun merge(record: CacheRecord, cacheHeaders: CacheHeaders): Set<String> {
        // With DO_NOT_STORE nothing is written here, and nextCache is not asked either.
        if (cacheHeaders.hasHeader(ApolloCacheHeaders.DO_NOT_STORE)) return emptySet()
        val changed = recordStore.transactionWithResult<Set<String>> { mergeOne(record) }
        return changed + (nextCache?.merge(record, cacheHeaders) ?: emptySet())
    }

    override fun merge(records: Collection<CacheRecord>, cacheHeaders: CacheHeaders): Set<String> {
        if (cacheHeaders.hasHeader(ApolloCacheHeaders.DO_NOT_STORE)) return emptySet()
        // The changed keys of all records are joined into one set, so a key changed by two records
        // counts once.
        val changed = recordStore.transactionWithResult<Set<String>> { records.flatMap { mergeOne(it) }.toSet() }
        return changed + (nextCache?.merge(records, cacheHeaders) ?: emptySet())
    }

    private fun mergeOne(record: CacheRecord): Set<String> {
        val stored = recordStore.loadRecord(record.key).executeAsOneOrNull()
        if (stored == null) {
            recordStore.put(record.key, JsonRecordSerializer.serialize(record))
            // A record that was not stored yet counts every one of its fields as changed.
            return record.fieldKeys()
        }
        val (merged, changedKeys) = JsonRecordSerializer.deserialize(stored.key, stored.record).mergeWith(record)
        // The row is rewritten only when mergeWith reports changes; merging a record equal to the
        // stored one leaves the row as it is and returns an empty set.
        if (changedKeys.isNotEmpty()) recordStore.update(record.key, JsonRecordSerializer.serialize(merged))
        return changedKeys
    }

    override fun clearAll() {
        nextCache?.clearAll()
        recordStore.deleteAll()
    }

    override fun remove(cacheKey: CacheKey, cascade: Boolean): Boolean {
        // nextCache is asked even when nothing was removed here; the result is true if either
        // level removed the key.
        val removedHere = recordStore.transactionWithResult<Boolean> { removeOne(cacheKey, cascade) }
        val removedNext = nextCache?.remove(cacheKey, cascade) ?: false
        return removedHere || removedNext
    }

    private fun removeOne(cacheKey: CacheKey, cascade: Boolean): Boolean {
        val stored = recordStore.loadRecord(cacheKey.key).executeAsOneOrNull() ?: return false
        // Deleted before its references are followed, so a reference back to it finds nothing to remove.
        recordStore.delete(cacheKey.key)
        if (cascade) {
            // Each referenced record is removed with cascade as well, inside the same transaction.
            // Their results are ignored, so only whether cacheKey itself was stored decides the
            // return value.
            JsonRecordSerializer.deserialize(stored.key, stored.record).referencedFields().forEach { removeOne(it, true) }
        }
        return true
    }

    override fun remove(pattern: String): Int {
        val removed = recordStore.transactionWithResult<Long> {
            // The row count before and after the delete gives the number removed: 10 rows before
            // and 7 after return 3. Both counts run in the transaction, so no other write falls
            // between them.
            val before = recordStore.count().executeAsOne()
            recordStore.deleteMatching(pattern)
            before - recordStore.count().executeAsOne()
        }
        return removed.toInt() + (nextCache?.remove(pattern) ?: 0)
    }

    /**
     * The records of this store are listed under this class, and nextCache adds its own entries.
     */
    override fun dump(): Map<KClass<*>, Map<String, CacheRecord>> =
        mapOf<KClass<*>, Map<String, CacheRecord>>(
            this::class to recordStore.loadAll().executeAsList().associate { it.key to JsonRecordSerializer.deserialize(it.key, it.record) }
        ) + (nextCache?.dump() ?: emptyMap())
}
