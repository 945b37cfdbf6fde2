package app.cache.sqlite

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface CacheFactory : Transacter {

    /**
     * Returns the store that SqlNormalizedCache wraps in a new SqlCache.
     */
    fun cache(): RecordStore

    // Schema and instances come from the generated database implementation.
    companion object {

        fun schema(): SqlDriver.Schema = CacheFactory::class.schema

        fun create(driver: SqlDriver): CacheFactory = CacheFactory::class.newInstance(driver)
    }
}
