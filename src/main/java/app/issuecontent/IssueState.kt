/*
 * Immutable snapshot of an issue's install and download status, compared as old and new values by
 * listeners.
 */
package app.issuecontent

import com.raltalor.purple.android.content.IssueDownloadFailedCause
import com.raltalor.purple.android.content.IssueDownloadState
import com.raltalor.purple.android.content.IssueInstallState

data class IssueState(
    val installState: IssueInstallState = IssueInstallState.NOT_INSTALLED,
    val downloadState: IssueDownloadState = IssueDownloadState.IDLE,
    val downloadProgress: Int = 0,
    val updateAvailable: Boolean = false,
    val failureCause: IssueDownloadFailedCause? = null
)
