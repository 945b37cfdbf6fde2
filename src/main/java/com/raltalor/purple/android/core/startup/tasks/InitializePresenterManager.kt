/*
 * Resolving the presenter manager and reading its presenters list is all the work there is; the
 * presenter names are then logged at debug level. Nothing from the list is kept.
 */
package com.raltalor.purple.android.core.startup.tasks

import android.app.Application
import app.logging.CompanionBase
import com.raltalor.purple.android.core.startup.InitializationTask
import javax.inject.Provider
import presenter.PresenterManager

/**
 * Creates the content presenters, so the first content opened finds them ready.
 */
class InitializePresenterManager(
    private val application: Application,
    private val presenterManagerProvider: Provider<PresenterManager>
) : InitializationTask("InitializePresenterManager") {

    override suspend fun performInitialization() {
        val presenters = presenterManagerProvider.get().presenters
        logger.debug { "Presenters ${presenters.map { it.getPresenterName() }}" }
    }

    companion object : CompanionBase()
}
