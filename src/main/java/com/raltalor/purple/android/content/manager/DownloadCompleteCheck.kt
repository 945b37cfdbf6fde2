/*
 * Tests whether a key in one JSON object holds exactly DOWNLOAD_COMPLETE.
 */
package com.raltalor.purple.android.content.manager

import org.json.JSONObject

internal class DownloadCompleteCheck(private val json: JSONObject) : (String) -> Boolean {
    /**
     * A missing key makes getString throw JSONException rather than return false.
     */
    override fun invoke(key: String) = json.getString(key) == "DOWNLOAD_COMPLETE"
}
