/*
 * Startup task that fetches the app status and fails the phase unless the response code is OK.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.core.startup.InitializationTask
import com.raltalor.purple.android.status.AppGuardResponse
import com.raltalor.purple.android.status.AppGuardResponseCode
import com.raltalor.purple.android.status.AppStatusManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.logging.CompanionBase
import javax.inject.Provider

class InitializeAppStatus(private val appStatusManagerProvider: Provider<AppStatusManager>) : InitializationTask("InitializeAppStatus") {

    override suspend fun performInitialization() {
        // The fetch runs on Dispatchers.IO, and the response is checked back on the caller's
        // context.
        val response = withContext(Dispatchers.IO) {
            appStatusManagerProvider.get().fetchAppStatus()
        }
        logger.debug("onAppGuardResponse[response={}]", response)
        // For any code other than OK, the response supplier is reset before throwing, and the
        // exception reaches the phase's onTaskFailed callback.
        if (response.code != AppGuardResponseCode.OK) {
            appStatusManagerProvider.get().resetAppGuardResponseSupplier()
            throw AppStatusInitializationFailedException(response)
        }
    }

    companion object : CompanionBase()

    /**
     * Carries the rejected response, so a failure handler can inspect its code.
     */
    class AppStatusInitializationFailedException(val response: AppGuardResponse)
        : Exception("Response $response") {

        companion object {
            private const val serialVersionUID = -3963230552087059565L
        }
    }

}
