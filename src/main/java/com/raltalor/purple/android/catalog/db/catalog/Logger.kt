/*
 * Holds one shared ErrorLogger, created when the object is first used, and hands it out through
 * get.
 */
package com.raltalor.purple.android.catalog.db.catalog

import app.logging.ErrorLogger
import app.logging.LogFactory

/**
 * The logger of the catalog database's migrations.
 */
object Logger {
    private val logger: ErrorLogger = LogFactory.loggerFor {}

    fun get(): ErrorLogger = logger
}
