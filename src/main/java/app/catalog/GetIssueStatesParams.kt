/*
 * Gson-mapped request for issue states, listing the issues as IssueVersion entries.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

internal data class GetIssueStatesParams(
    @SerializedName("issueVersions") val issueVersions: List<IssueVersion>? = null,
)
