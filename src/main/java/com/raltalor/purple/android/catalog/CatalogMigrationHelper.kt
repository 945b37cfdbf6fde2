package com.raltalor.purple.android.catalog

import android.app.Application
import app.logging.CompanionBase
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.kiosk.IssueContentManager

/**
 * Moves what an installation from before the catalog API kept into the [catalogDatabase], once, on the first
 * catalog sync. The kiosk database of those installations ([com.raltalor.purple.android.catalog.db.KioskDatabase])
 * is not built (its DAOs are missing), so no earlier data can be read and [migrate] leaves the catalog as it is.
 */
class CatalogMigrationHelper(
    private val application: Application,
    private val issueContentManager: IssueContentManager,
    private val catalogDatabase: CatalogDatabase,
) {

    suspend fun migrate() {
        logger.info { "No earlier kiosk database to migrate into the catalog" }
    }

    companion object : CompanionBase()
}
