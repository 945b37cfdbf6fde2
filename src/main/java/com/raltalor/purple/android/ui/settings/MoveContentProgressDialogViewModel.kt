package com.raltalor.purple.android.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltalor.purple.android.content.manager.database.Storage
import content.manager.ContentManager
import content.DownloadableIssueService
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.logging.CompanionBase

class MoveContentProgressDialogViewModel @Inject constructor(
    private val contentManager: ContentManager,
    private val downloadableIssueService: DownloadableIssueService
) : ViewModel() {
    sealed class State {
        object Idle : State()

        data class Progress(val moveOperation: ContentManager.MoveOperation) : State()

        object Done : State()
    }

    private val state = MutableStateFlow<State>(State.Idle)

    private val failure = MutableStateFlow<Throwable?>(null)

    private var job: Job? = null

    /**
     * Starts the move on the first call only; later calls return the same progress state.
     */
    @Synchronized
    fun moveContent(
        oldStorage: Storage,
        newStorage: Storage
    ): Flow<State> {
        // Synchronized together with this null check, so repeated calls, for example from onStart
        // after rotation, can never start a second move.
        if (job == null) {
            job = viewModelScope.launch(CoroutineExceptionHandler { _, e -> failure.value = e }) {
                manageablePackages(contentManager, downloadableIssueService, oldStorage)
                    .map { it.contentPackage }
                    .let { packages ->
                        contentManager.movePackages(packages, newStorage)
                    }
                    .collect(
                        MoveOperationCollector(state)
                    )
                // Reached only after every move update has been collected; if the move throws,
                // Done is never emitted.
                state.emit(State.Done)
            }
        }

        // Built from the state flow, so a new subscriber first sees the latest state (Idle, the last
        // Progress or Done), or the flow fails with the error of the move.
        return combine(state.asStateFlow(), failure) { current, error ->
            if (error != null) throw error
            current
        }
    }

    companion object : CompanionBase()
}
