/*
 * Holds the sharing settings read from the remote config. Gson fills the fields by their
 * serialized names, and a key missing from the JSON leaves its value null.
 */
package com.raltalor.purple.android.config

import com.google.gson.annotations.SerializedName

/**
 * Sharing part of the remote config: the URL shared to recommend the app, and the message template
 * for sharing an issue, in which {issueUrl} stands for the issue's URL.
 */
data class SharingConfig(

    @SerializedName("shareUrl")
    private val shareUrl: String? = null,

    @SerializedName("issueSharingTemplate")
    val issueSharingTemplate: String? = null

) {

    /**
     * The property is private, so callers read the URL through this function rather than through a
     * property.
     */
    fun shareUrl(): String? {
        return shareUrl
    }

}
