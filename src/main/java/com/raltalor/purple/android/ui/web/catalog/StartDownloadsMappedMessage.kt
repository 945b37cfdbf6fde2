/*
 * Singleton function returning a fixed progress text, typed Any rather than String.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object StartDownloadsMappedMessage : () -> Any {

    override fun invoke() = "startDownloads -> mapped"
}
