/*
 * Gson-mapped request naming the issues to delete by their ids.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

internal data class DeleteIssuesParams(
    @SerializedName("issueIds") val issueIds: List<String>? = null
)
