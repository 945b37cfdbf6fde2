/*
 * Singleton function returning a fixed progress text, typed Any rather than String.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object StartDownloadsAfterLaunchMessage : () -> Any {

    override fun invoke() = "startDownloads -> after launch"
}
