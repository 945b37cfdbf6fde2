/*
 * Gson-mapped request that lists issue ids for a local sync.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

internal data class SyncLocalIssuesParams(
    @SerializedName("issueIds") val issueIds: List<String>? = null
)
