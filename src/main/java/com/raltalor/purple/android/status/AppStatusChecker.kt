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
        Companion.a().b { "checkAppStatus -> appGuardResponse: $appGuardResponse" }

        when (appGuardResponse.code) {
            AppGuardResponseCode.OK -> {
                // Resources are loaded only when the status is OK; a forbidden or update-required
                // status leaves them unloaded.
                appResourcesManager.loadResources(false)
            }

            AppGuardResponseCode.FORBIDDEN -> {
                Companion.a().d { "checkAppStatus -> forbidden -> show dialog" }
                with(FinishDialogFragment()) {
                    // The dialog is made non-cancelable, so the user cannot dismiss it and keep
                    // using the app while access is forbidden.
                    b3(false)
                    e3(activity.L0(), FinishDialogFragment.TAG)
                }
            }

            AppGuardResponseCode.UPDATE_REQUIRED -> {
                Companion.a().d { "checkAppStatus -> update required" }
                with(UpdateDialogFragment.newInstance(appGuardResponse.updateUrl)) {
                    // Non-cancelable as well, so the user has to act on the required update
                    // instead of dismissing it.
                    b3(false)
                    e3(activity.L0(), UpdateDialogFragment.TAG)
                }
            }

            else -> {
                // do nothing
            }
        }
    }

    fun checkAppStatus(activity: PurpleBaseActivity) {
        Companion.a().b { "checkAppStatus" }

        // The coroutine is tied to the activity's lifecycle, so the fetch is cancelled if the
        // activity is destroyed before the response arrives.
        activity.lifecycleScope.j {
            processAppGuardResponse(activity, appStatusManager.fetchAppStatus())
        }
    }
}
