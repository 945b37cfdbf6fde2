/*
 * Builds the intent used to share the app, taking the share URL from the current app
 * configuration. It returns null, and logs why, whenever no sharing configuration is available.
 */
package com.raltalor.purple.android.catalog

import android.content.Context
import android.content.Intent
import com.raltalor.purple.android.config.AppConfigManager
import app.logging.CompanionBase
import com.raltalor.purple.android.R
import sharing.AppSharingService

class PurpleAppSharingService(
    private val context: Context,
    private val appConfigurationManager: AppConfigManager
) : AppSharingService {

    override fun getAppShareIntent(): Intent? {
        // This is null when appConfig is null or when it has no sharingConfig; both cases end in
        // the else branch.
        val sharingConfig = appConfigurationManager.appConfig?.sharingConfig
        return if (sharingConfig != null) {
            // ACTION_SEND with text/plain carries the URL as the message body and a localized
            // subject line taken from the app's string resources.
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, sharingConfig.shareUrl())
                putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.send_app_subject))
            }
        } else {
            log.debug { "No app configuration available, cannot create app share intent" }
            null
        }
    }

    companion object : CompanionBase()
}
