/*
 * Describes the install and download status of one catalog issue, with each property bound by Gson
 * to its annotated JSON key.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.CatalogIssueInstallState
import com.raltalor.purple.android.catalog.graphql.CatalogIssueStateError
import com.google.gson.annotations.SerializedName

/**
 * Only error is nullable, so consumers must handle its absence; progress is a plain Int with no
 * range enforced here.
 */
data class CatalogIssueState(
    @SerializedName("issueId")
    val issueId: String,
    @SerializedName("installState")
    val installState: CatalogIssueInstallState,
    @SerializedName("updateAvailable")
    val updateAvailable: Boolean,
    @SerializedName("downloading")
    val downloading: Boolean,
    @SerializedName("progress")
    val progress: Int,
    @SerializedName("error")
    val error: CatalogIssueStateError?
)
