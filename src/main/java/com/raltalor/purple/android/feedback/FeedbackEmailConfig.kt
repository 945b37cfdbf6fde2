/*
 * Models the feedback e-mail recipients as Gson parses them from JSON, with each address list
 * defaulting to empty.
 */
package com.raltalor.purple.android.feedback

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Who gets the feedback e-mail, read from email_feedback_config.json of the app resources or the
 * app's default (res/raw/feedback_email_config_default.json):
 * {"recipients": {"to": [...], "cc": [...], "bcc": [...]}}.
 */
data class FeedbackEmailConfig(
    @SerializedName("recipients")
    val recipients: Recipients = Recipients()
) {

    /**
     * Holds the to, cc and bcc address lists, each bound to the JSON key of the same short name.
     */
    data class Recipients(
        @SerializedName("to")
        val toAddresses: List<String> = emptyList(),
        @SerializedName("cc")
        val ccAddresses: List<String> = emptyList(),
        @SerializedName("bcc")
        val bccAddresses: List<String> = emptyList()
    )

    /**
     * Gson returns null for empty JSON text, so parse falls back to a config with no recipients
     * instead of returning null.
     */
    companion object {
        /** Parses the config JSON [json]; missing parts are empty. */
        fun parse(json: String): FeedbackEmailConfig =
            Gson().fromJson(json, FeedbackEmailConfig::class.java) ?: FeedbackEmailConfig()
    }
}
