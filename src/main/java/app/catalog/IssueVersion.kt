package app.catalog

import com.google.gson.annotations.SerializedName

/**
 * One issue, by id and version, whose state the web catalog asks for.
 */
data class IssueVersion(
    @SerializedName("issueId") val issueId: String,
    @SerializedName("version") val version: Int,
)
