package app.cache.sqlite

import com.apollographql.apollo3.cache.normalized.sql.apollonormalizedcachesqlite.b_2
import com.squareup.sqldelight.Transacter

interface CacheFactory : Transacter {

    /**
     * Returns the store that SqlNormalizedCache wraps in a new SqlCache.
     */
    fun cache(): RecordStore

    // Schema and instances come from the generated database implementation.
    companion object {

        fun schema(): qa.d_2.b_2 = b_2.a(CacheFactory::class)

        fun create(driver: qa.d_2): CacheFactory = b_2.b(CacheFactory::class, driver)
    }
}
