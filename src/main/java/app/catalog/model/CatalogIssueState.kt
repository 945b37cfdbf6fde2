package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.CatalogIssueInstallState
import com.raltalor.purple.android.catalog.graphql.CatalogIssueStateError
import serialization.JsonField

/**
 * Download and install state of one issue. Progress is a plain Int with no range checked here;
 * error is null unless the response carried one.
 */
data class CatalogIssueState(
    @JsonField("issueId")
    val issueId: String,
    @JsonField("installState")
    val installState: CatalogIssueInstallState,
    @JsonField("updateAvailable")
    val updateAvailable: Boolean,
    @JsonField("downloading")
    val downloading: Boolean,
    @JsonField("progress")
    val progress: Int,
    @JsonField("error")
    val error: CatalogIssueStateError?
)
