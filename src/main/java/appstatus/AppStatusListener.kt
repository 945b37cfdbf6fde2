/*
 * Declares the callback for each app status response fetched.
 */
package appstatus

import com.raltalor.purple.android.status.AppGuardResponse

/**
 * Told each new app status the status manager fetches.
 */
interface AppStatusListener {
    fun onAppStatusChanged(response: AppGuardResponse)
}
