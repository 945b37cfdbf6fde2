package app.catalog

import app.catalog.model.IssueFilter
import app.catalog.model.SearchOptions
import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.ui.web.catalog.PauseDownloadError
import com.raltalor.purple.android.ui.web.catalog.StartDownloadError

/** The issue, by publication, id and version, whose download state a page listens to. */
internal data class IssueStateParams(
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("issueId") val issueId: String,
    @SerializedName("version") val version: Int,
)

/** The issues whose downloads a page starts; a null issueIds means the key was missing. */
internal data class StartDownloadsParams(
    @SerializedName("issueIds") val issueIds: List<String>? = null
)

/** The issues whose downloads a page pauses; a null issueIds means the key was missing. */
internal data class PauseDownloadsParams(
    @SerializedName("issueIds") val issueIds: List<String>? = null
)

/** A catalog search: the phrase, its options, and the filter and paging of the issues searched. */
internal data class SearchParams(
    @SerializedName("query") val query: String? = null,
    @SerializedName("options") val options: SearchOptions? = null,
    @SerializedName("filter") val filter: IssueFilter? = null,
    @SerializedName("limit") val limit: Int? = null,
    @SerializedName("cursor") val cursor: String? = null,
)

/** Whether the download of one issue started; errorCode tells why not. */
internal data class StartDownloadStatus(
    @SerializedName("success") val success: Boolean,
    @SerializedName("errorCode") val errorCode: StartDownloadError? = null,
)

/** The start status of each requested issue, by issue id. */
internal data class StartDownloadsResponse(
    @SerializedName("results") val results: Map<String, StartDownloadStatus>,
)

/** The delete status of each requested issue, by issue id. */
internal data class DeleteIssuesResponse(
    @SerializedName("results") val results: Map<String, DeleteIssueResult>,
)

/** Whether the download of one issue was paused; error tells why not. */
internal data class DownloadPauseStatus(
    @SerializedName("success") val paused: Boolean,
    @SerializedName("errorCode") val error: PauseDownloadError? = null,
)

/** The pause status of each requested issue, by issue id. */
internal data class PauseDownloadsResponse(
    @SerializedName("results") val downloadPauseStatusMap: Map<String, DownloadPauseStatus>,
)
