/*
 * Builds on demand a string with the exception's message, which may be null.
 */
package com.raltalor.purple.android.content.manager.downloads

class StartExceptionMessage(private val exception: Exception) : () -> String {

    override fun invoke() = "Exception during download: ${exception.message}"
}
