package app.cache.sqlite

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.apollographql.apollo3.cache.normalized.api.NormalizedCache

class SqlNormalizedCache(
    driver: qa.d_2,
) : NormalizedCache() {

    @JvmOverloads
    constructor(
        context: Context,
        name: String? = "apollo.db",
        factory: SupportSQLiteOpenHelper.Factory = w0.c_2(),
        useNoBackupDirectory: Boolean = false,
    ) : this(
        AndroidSqliteDriver(
            CacheFactory.schema(),
            context.applicationContext,
            name,
            factory,
            useNoBackupDirectory = useNoBackupDirectory,
        )
    )

    private val cache = CacheFactory.create(driver)

    /**
     * Each call wraps the same store in a fresh SqlCache.
     */
    override fun a(): SqlCache = SqlCache(cache.cache())
}
