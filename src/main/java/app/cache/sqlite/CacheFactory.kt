package app.cache.sqlite

import com.apollographql.apollo3.cache.normalized.sql.apollonormalizedcachesqlite.b_2
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface CacheFactory : Transacter {

    /**
     * Returns the store that SqlNormalizedCache wraps in a new SqlCache.
     */
    fun cache(): RecordStore

    // Schema and instances come from the generated database implementation.
    companion object {

        fun schema(): SqlDriver.Schema = b_2.a(CacheFactory::class)

        fun create(driver: SqlDriver): CacheFactory = b_2.b(CacheFactory::class, driver)
    }
}
