/*
 * Runs a one-off deletion of every package that manageablePackages returns for a given storage and
 * reports progress through a shared flow. deleteContent starts a coroutine in viewModelScope and
 * returns the flow at once. The coroutine emits a count before the first deletion and after each
 * one, then either Finished or Error. Because the flow replays one value, a collector that arrives
 * late still gets the latest state.
 */
package com.raltalor.purple.android.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltalor.purple.android.content.manager.database.Storage
import content.manager.ContentManager
import content.DownloadableIssueService
import app.issuecontent.IssueDeleter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.logging.CompanionBase

class DeleteContentProgressDialogViewModel(
    private val kioskManager: IssueDeleter,
    private val contentManager: ContentManager,
    private val downloadableIssueService: DownloadableIssueService,
) : ViewModel() {
    companion object : CompanionBase()

    private var deleteJob: Job? = null

    private val progressFlow = MutableSharedFlow<DeleteContentState>(replay = 1)

    /**
     * Synchronized so that two calls racing on a null deleteJob cannot each launch a job. Once a
     * job has been started, later calls return the same flow and do not start a new run, even
     * after the first run has finished.
     */
    @Synchronized
    fun deleteContent(storage: Storage): Flow<DeleteContentState> {
        if (deleteJob == null) {
            deleteJob =
                viewModelScope.launch {
                    val purpleManageablePackages =
                        manageablePackages(
                            contentManager,
                            downloadableIssueService,
                            storage,
                        )
                    // For three packages the emissions are InProgress(0, 3), InProgress(1, 3),
                    // InProgress(2, 3), InProgress(3, 3), then Finished.
                    var progress = 0
                    val totalSize = purpleManageablePackages.size
                    try {
                        progressFlow.emit(DeleteContentState.InProgress(progress, totalSize))
                        purpleManageablePackages.forEach {
                            kioskManager.deleteIssue(it.issue)
                            ++progress
                            progressFlow.emit(DeleteContentState.InProgress(progress, totalSize))
                        }
                        progressFlow.emit(DeleteContentState.Finished)
                    } catch (e: Exception) {
                        Companion.logger().error(e) { "Error deleting content: ${e.message}" }
                        progressFlow.emit(DeleteContentState.Error(e))
                    }
                }
        }
        return progressFlow.asSharedFlow()
    }

    sealed class DeleteContentState {
        object Idle : DeleteContentState()

        object Finished : DeleteContentState()

        data class InProgress(val deleted: Int, val total: Int) : DeleteContentState()

        data class Error(val error: Throwable) : DeleteContentState()
    }
}
