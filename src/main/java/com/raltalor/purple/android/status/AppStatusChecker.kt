/*
 * Fetches the app's status and acts on the returned code: OK refreshes app resources, FORBIDDEN
 * shows a finish dialog and UPDATE_REQUIRED shows an update dialog built with the response's
 * update URL. checkAppStatus starts the work in the activity's lifecycle scope, and
 * processAppGuardResponse chooses the action.
 */
package com.raltalor.purple.android.status

import androidx.lifecycle.lifecycleScope
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.raltalor.purple.android.ui.PurpleBaseActivity
import com.raltalor.purple.android.ui.splash.FinishDialogFragment
import com.raltalor.purple.android.ui.splash.UpdateDialogFragment
import mu.KLogging

class AppStatusChecker(
    private val appStatusManager: AppStatusManager,
    private val appResourcesManager: PurpleAppResourcesManager
) {

    companion object : KLogging()

    private suspend fun processAppGuardResponse(activity: PurpleBaseActivity, appGuardResponse: AppGuardResponse) {
        Companion.logger.trace { "checkAppStatus -> appGuardResponse: $appGuardResponse" }

        /**
         * Any other code falls to the empty else branch, so no dialog appears and resources are
         * not refreshed.
         */
        when (appGuardResponse.code) {
            AppGuardResponseCode.OK -> {
                appResourcesManager.refresh(false)
            }

            AppGuardResponseCode.FORBIDDEN -> {
                Companion.logger.debug { "checkAppStatus -> forbidden -> show dialog" }
                with(FinishDialogFragment()) {
                    // Non-cancelable, so back press or an outside tap cannot dismiss it.
                    isCancelable = false
                    show(activity.supportFragmentManager, FinishDialogFragment.TAG)
                }
            }

            AppGuardResponseCode.UPDATE_REQUIRED -> {
                Companion.logger.debug { "checkAppStatus -> update required" }
                with(UpdateDialogFragment.newInstance(appGuardResponse.updateUrl)) {
                    isCancelable = false
                    show(activity.supportFragmentManager, UpdateDialogFragment.TAG)
                }
            }

            else -> {
                // do nothing
            }
        }
    }

    fun checkAppStatus(activity: PurpleBaseActivity) {
        Companion.logger.trace { "checkAppStatus" }

        // Runs only while the activity is at least resumed, so the dialogs are shown in a usable
        // lifecycle state; the coroutine is cancelled when the lifecycle is destroyed.
        activity.lifecycleScope.launchWhenResumed {
            processAppGuardResponse(activity, appStatusManager.fetchAppStatus())
        }
    }
}
