/*
 * Gson-mapped request that names a single issue by id for download control.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

internal data class DownloadControlParams(
    @SerializedName("issueId") val issueId: String? = null
)
