/*
 * Fetches the requested issues once on creation and exposes them as a loading, loaded or failed
 * state. It also keeps the selected index as a StateFlow that the fragment and its pages read and
 * write. Because the index is set before Loaded is published, a collector that sees Loaded can
 * read the right index at once.
 */
package com.raltalor.purple.android.presenter.storytelling

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltalor.purple.android.kiosk.OpenContentParams
import content.DownloadableIssueService
import kiosk.Issue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Loads the issues to open, in the order of the open request, and keeps which one is shown: at
 * first the request's initial issue, else the first.
 */
class MultiIssueContentPresenterFragmentViewModel(
    private val downloadableIssueService: DownloadableIssueService,
    private val openContentParams: OpenContentParams
) : ViewModel() {

    /**
     * Loading, then either Loaded with the issues in request order or Failed with the thrown
     * exception.
     */
    sealed class State {
        object Loading : State()
        data class Loaded(val issues: List<Issue>) : State()
        data class Failed(val error: Throwable) : State()
    }

    private val mutableState = MutableStateFlow<State>(State.Loading)

    val state: StateFlow<State> = mutableState.asStateFlow()

    /**
     * Starts at 0 and is replaced by the initial issue's index when loading succeeds.
     */
    private val mutableSelectedIndex = MutableStateFlow(0)

    val selectedIndex: StateFlow<Int> = mutableSelectedIndex.asStateFlow()

    init {
        load()
    }

    /**
     * Publishes Loading first, then launches the fetch in viewModelScope, so it is cancelled when
     * the view model is cleared; any Exception from the fetch becomes Failed.
     */
    fun load() {
        mutableState.value = State.Loading
        viewModelScope.launch {
            mutableState.value = try {
                val issues = downloadableIssueService.getIssuesById(openContentParams.issueIds)
                val initialIssueId = openContentParams.initialIssue?.issueId
                // indexOfFirst gives -1 when the initial issue is null or absent, which is coerced
                // to 0. For ids [a, b, c] and initial b this is 1; for an unknown initial issue it
                // is 0.
                mutableSelectedIndex.value = issues.indexOfFirst { it.id == initialIssueId }.coerceAtLeast(0)
                State.Loaded(issues)
            } catch (e: Exception) {
                State.Failed(e)
            }
        }
    }

    fun select(index: Int) {
        // Stored as given, with no range check; an equal value emits nothing.
        mutableSelectedIndex.value = index
    }
}
