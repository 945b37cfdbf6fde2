/*
 * Provides an Apollo normalized cache factory backed by SQLite through SQLDelight, from either a
 * supplied driver or an Android driver that the secondary constructor opens on the named database
 * file. One CacheFactory is created per factory object, and every SqlCache that create() returns
 * shares it.
 */
package app.cache.sqlite

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import com.apollographql.apollo3.cache.normalized.api.NormalizedCacheFactory

class SqlNormalizedCache(
    driver: SqlDriver,
) : NormalizedCacheFactory() {

    /**
     * The application context goes to the driver, so passing an Activity does not keep that
     * Activity alive.
     */
    @JvmOverloads
    constructor(
        context: Context,
        name: String? = "apollo.db",
        factory: SupportSQLiteOpenHelper.Factory = FrameworkSQLiteOpenHelperFactory(),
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

    override fun create(): SqlCache = SqlCache(cache.cache())
}
