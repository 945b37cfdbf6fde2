/*
 * Formats callbackId and raw params into text only when invoked; null params prints as null.
 */
package com.raltalor.purple.android.ui.web.catalog

internal class StartDownloadsMessage(
    private val callbackId: String,
    private val params: String?
) : () -> Any {

    override fun invoke() = "startDownloads[callbackId=$callbackId, params=$params]"
}
