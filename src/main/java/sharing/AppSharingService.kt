package sharing

import android.content.Intent

/**
 * Recommends the app: the share intent with the app's share URL.
 */
interface AppSharingService {

    /** The share intent; null while the app config is not loaded. */
    fun getAppShareIntent(): Intent?
}
