package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * A builder function to create the logging message for [handleDownloadError].
 *
 * @param contentPackage The [ContentPackage] that failed to download.
 * @return The generated log message as a string.
 */
internal fun handleDownloadErrorLogMessage(contentPackage: ContentPackage): () -> String {
    // The lambda delays reading displayName until the logger actually formats the message.
    return { "Could not verify login for failed download: ${contentPackage.displayName}" }
}
