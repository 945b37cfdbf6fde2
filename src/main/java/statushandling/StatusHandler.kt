package statushandling

import com.raltalor.purple.android.config.AppConfigProvider

/**
 * Holds the app configuration for the app status handling; nothing in the app asks it for more.
 */
class StatusHandler(private val appConfigProvider: AppConfigProvider)
