/*
 * Loads the storytelling content bundle for one issue and publishes each step as a
 * ContentLoaderState through a StateFlow. initialize fetches the issue, registers it with
 * IssueContentManager and collects its download states. handleIssueState maps each state to a
 * loader state and, only from Idle, starts loadContentBundleForVersion, whose failures go through
 * onError. Failures of the download observation itself are mapped by their innermost exception.
 * Separately, onLeaveContent stores the serialized reading position as a soft bookmark, only in
 * PresenterMode.ISSUES.
 */
package com.raltalor.purple.android.presenter.storytelling

import androidx.lifecycle.viewModelScope

import app.analytics.events.ContentOpenFailedEvent
import app.analytics.events.TrackContentEvent
import kiosk.Issue
import app.issuecontent.IssueState

import com.raltalor.purple.android.BaseViewModel
import com.raltalor.purple.android.bookmarks.SoftBookmarkManager
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.network.NetworkException
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.InvalidRequestException
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.content.manager.unwrapDownloadException
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.tracking.TrackingDispatcher
import com.raltalor.purple.storytellingengine.android.StorytellingState

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import app.logging.CompanionBase
import dispatchers.DispatcherProvider
import util.exhaustive
import content.manager.ContentBundleLoader
import content.manager.ContentProvider2 as ContentProvider
import content.DownloadableIssueService

class ContentLoaderFragmentViewModel(
    private val presenterMode: PresenterMode,
    private val contentBundleLoader: ContentBundleLoader,
    private val issueContentManager: IssueContentManager,
    private val softBookmarkManager: SoftBookmarkManager,
    private val trackingManager: TrackingDispatcher,
    private val downloadableIssueService: DownloadableIssueService,
    private val dispatcherProvider: DispatcherProvider,
    private val issueId: String,
    private val contentId: String,
    private val contentName: String
) : BaseViewModel() {

    companion object : CompanionBase()

    /**
     * The running download observation, kept so that initialize cancels it before starting
     * another; otherwise two collectors would both drive handleIssueState.
     */
    var job: Job? = null

    /**
     * The Idle and Loading objects override toString so the trace and debug logs print their
     * simple class name.
     */
    sealed class ContentLoaderState {
        object Idle : ContentLoaderState() {
            override fun toString() = this::class.java.simpleName
        }

        object Loading : ContentLoaderState() {
            override fun toString() = this::class.java.simpleName
        }

        data class Loaded(
            val issue: Issue,
            val contentBundle: ContentBundle
        ) : ContentLoaderState()

        sealed class Failed : ContentLoaderState() {
            object Offline : Failed()
            object NotEnoughFreeSpace : Failed()
            object InvalidRequest : Failed()
            object ContentBundleLoadFailed : Failed()
            data class UnknownError(val throwable: Throwable) : Failed()
        }

        data class IssueNotIndexed(val issue: Issue) : ContentLoaderState()
    }

    /**
     * Starts as Idle, which is also the only state from which handleIssueState starts a bundle
     * load.
     */
    private val mutableState = MutableStateFlow<ContentLoaderState>(ContentLoaderState.Idle)

    val state: StateFlow<ContentLoaderState> = mutableState.asStateFlow()

    /**
     * Stays null until the first IssueState arrives, so isDownloaded is false until then.
     */
    private var loadedInstallState: IssueInstallState? = null

    /** Whether the issue was completely on the device when its content was loaded. */
    fun isDownloaded(issue: Issue): Boolean =
        issue.id == issueId && loadedInstallState == IssueInstallState.COMPLETELY_INSTALLED

    /**
     * For example, the emissions INDEXING, PARTIALLY_INSTALLED, COMPLETELY_INSTALLED give Idle,
     * then Loading (load started), and then the third is ignored while loading. It still sets
     * loadedInstallState, so isDownloaded is true if completion arrives before the bundle does.
     */
    private fun handleIssueState(
        issue: Issue,
        issueState: IssueState
    ) {
        logger().trace { "handleIssueState[${issue.id}] -> $issueState" }
        // What the issue's install state was when its content was loaded, not what a download
        // in the background made of it since.
        if (mutableState.value !is ContentLoaderState.Loaded) {
            loadedInstallState = issueState.installState
        }
        when (issueState.installState) {
            IssueInstallState.NOT_INSTALLED, IssueInstallState.INDEXING_FAILED -> {
                mutableState.value = ContentLoaderState.IssueNotIndexed(issue)
            }

            // This also resets Loaded or Failed to Idle, so the next installed state loads the
            // bundle again.
            IssueInstallState.INDEXING_QUEUED, IssueInstallState.INDEXING -> {
                mutableState.value = ContentLoaderState.Idle
            }

            IssueInstallState.INCOMPLETE, IssueInstallState.PARTIALLY_INSTALLED, IssueInstallState.COMPLETELY_INSTALLED -> {
                // Loading and Failed are ignored, so a failed load is not repeated by later
                // emissions. It stays failed until initialize runs again or an indexing state
                // resets it to Idle.
                when (val state = mutableState.value) {
                    is ContentLoaderState.Idle -> loadContentBundleForVersion(issue)
                    is ContentLoaderState.Loaded -> {}
                    else -> logger().debug { "handleIssueState -> ignored $state" }
                }
            }

            IssueInstallState.TEMPORARILY_UNAVAILABLE -> {
                mutableState.value = ContentLoaderState.Failed.UnknownError(
                    Exception("Issue temporarily not available")
                )
            }
        }.exhaustive
    }

    /**
     * Wraps any loader exception so that onError can tell bundle failures apart from a failing
     * getContentProvider.
     */
    @Throws(ContentBundleLoadException::class)
    private suspend fun loadContentBundle(contentProvider: ContentProvider): ContentBundle {
        return try {
            contentBundleLoader.loadBundle(contentProvider)
        } catch (exception: Exception) {
            throw ContentBundleLoadException(exception)
        }
    }

    private fun loadContentBundleForVersion(issue: Issue) {
        // Set before launching, so that an emission arriving before the coroutine runs sees
        // Loading and starts no second load.
        mutableState.value = ContentLoaderState.Loading
        viewModelScope.launch {
            // An exception from getContentProvider is routed to onError too, unwrapped, so it
            // ends in UnknownError.
            return@launch try {
                val contentProvider = issueContentManager.getContentProvider(issue.contentId)
                val contentBundle = loadContentBundle(contentProvider)
                mutableState.value = ContentLoaderState.Loaded(issue, contentBundle)
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    /**
     * Example: a ContentBundleLoadException around another one around a DownloadException around
     * an OfflineException. The first loop stops at the DownloadException, the second at the
     * OfflineException, giving Offline. A non-offline cause gives UnknownError with the outer
     * throwable, and a non-download cause gives ContentBundleLoadFailed. Each loop also stops once
     * cause is null.
     */
    private fun onError(throwable: Throwable) {
        logger().error(throwable) { "onError -> $throwable" }
        val error = when (throwable) {
            is ContentBundleLoadException -> {
                // Unwrap only the nested exceptions of the same kind
                var throwableToCheck: Throwable = throwable
                while (throwableToCheck.cause != null && throwableToCheck is ContentBundleLoadException) {
                    throwableToCheck = throwableToCheck.cause!!
                }
                if (throwableToCheck is DownloadException) {
                    var networkException: Throwable = throwableToCheck
                    while (networkException.cause != null && networkException is DownloadException) {
                        networkException = networkException.cause!!
                    }
                    when (networkException) {
                        is OfflineException -> ContentLoaderState.Failed.Offline
                        else -> ContentLoaderState.Failed.UnknownError(throwable)
                    }
                } else {
                    ContentLoaderState.Failed.ContentBundleLoadFailed
                }
            }

            else -> ContentLoaderState.Failed.UnknownError(throwable)
        }
        mutableState.value = error
    }

    fun onLeaveContent(storytellingState: StorytellingState) {
        // In any other presenter mode the reading position is not kept.
        if (presenterMode != PresenterMode.ISSUES) {
            return
        }

        // An exception from storeState lands in the same catch and is logged in the same way.
        try {
            val state = storytellingState.serialize()
            // A serialize failure skips storing and is only logged.
            softBookmarkManager.storeState(contentId, state)
        } catch (exception: java.lang.Exception) {
            logger().error(exception) { "Could not serialize state: ${exception.message}" }
        }
    }

    /**
     * Idle is set first, so after a Loaded or Failed state the next installed emission loads the
     * bundle afresh. The try only catches what addOrUpdateIssue and observeIssueDownload throw
     * directly. Errors inside the flow go to its catch operator, which ends the collection until
     * initialize runs again.
     */
    fun initialize() {
        viewModelScope.launch {
            mutableState.value = ContentLoaderState.Idle
            val issue = downloadableIssueService.getIssue(issueId)
            if (issue != null) {
                try {
                    issueContentManager.addOrUpdateIssue(issue)
                    job?.cancel()
                    // A null IssueState is treated as a default IssueState(). launchIn ties the
                    // collection to viewModelScope, so it ends when the view model is cleared.
                    job = issueContentManager.observeIssueDownload(issue)
                        .onEach { issueState ->
                            handleIssueState(issue, issueState ?: IssueState())
                        }.catch { error ->
                            logger().error(error) { "Error loading: ${error.message}" }
                            // Only flow failures send these two tracking events; the synchronous
                            // catch below sends none.
                            trackingManager.trackAction(TrackContentEvent(contentId, contentName))
                            trackingManager.trackAction(ContentOpenFailedEvent(issueId))
                            // Mapped by the exception unwrapDownloadException returns. For
                            // example, a SocketTimeoutException gives Offline. UnknownError keeps
                            // the outer error, not the inner one.
                            mutableState.value = when (val mostInnerException =
                                error.unwrapDownloadException()) {
                                is SocketTimeoutException,
                                is NetworkException,
                                is UnknownHostException, is OfflineException -> ContentLoaderState.Failed.Offline

                                is NotEnoughFreeSpaceException -> ContentLoaderState.Failed.NotEnoughFreeSpace
                                is InvalidRequestException -> ContentLoaderState.Failed.InvalidRequest
                                is ContentBundleLoadException -> ContentLoaderState.Failed.ContentBundleLoadFailed
                                else -> {
                                    ContentLoaderState.Failed.UnknownError(error)
                                }
                            }
                        }.launchIn(viewModelScope)
                } catch (e: Exception) {
                    logger().error(e) { "Error: ${e.message}" }
                    // Same mapping as the flow's catch, used when registering or observing the
                    // issue fails directly.
                    mutableState.value = when (val mostInnerException = e.unwrapDownloadException()) {
                        is SocketTimeoutException,
                        is NetworkException,
                        is UnknownHostException, is OfflineException -> ContentLoaderState.Failed.Offline

                        is NotEnoughFreeSpaceException -> ContentLoaderState.Failed.NotEnoughFreeSpace
                        is InvalidRequestException -> ContentLoaderState.Failed.InvalidRequest
                        is ContentBundleLoadException -> ContentLoaderState.Failed.ContentBundleLoadFailed
                        else -> {
                            ContentLoaderState.Failed.UnknownError(e)
                        }
                    }
                }
            } else {
                logger().debug { "Content not available: $issueId" }
                // An issue the service cannot find is reported as an invalid request, and nothing
                // is observed.
                mutableState.value = ContentLoaderState.Failed.InvalidRequest
            }
        }
    }

    /** Loads the issue again, as the error page's retry asks. */
    fun retry() = initialize()

    /** Keeps the reading position the fragment hands over when it leaves the content. */
    fun saveState(storytellingState: StorytellingState) = onLeaveContent(storytellingState)

    // The issue is loaded as soon as the fragment first asks for its view model.
    init {
        initialize()
    }
}
