/*
 * Backs an issue pager screen: it loads one issue by its configured id, derives from the content
 * bundle's navigation which table-of-contents and search controls to show, and adds or removes
 * page bookmarks. Loading starts at construction and again on reload, moving viewState from Idle
 * to Loaded or Error. A page's bookmark state comes from combining that view state with a separate
 * availability flag that callers set, and only the Pending flag leads to a bookmark lookup.
 * Bookmark changes run in viewModelScope, each tracked as an analytics event and announced on
 * bookmarkChanges.
 */
package com.raltalor.purple.android.presenter.storytelling

import app.analytics.events.BookmarkAddedEvent
import app.analytics.events.BookmarkDeletedEvent
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.raltalor.purple.android.BaseViewModel
import com.raltalor.purple.android.bookmarks.Bookmark
import com.raltalor.purple.android.bookmarks.BookmarkManager
import com.raltalor.purple.android.bookmarks.PurpleBookmark
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.kiosk.purple.model.IssueType
import com.raltalor.purple.storytellingengine.android.StorytellingState
import content.DownloadableIssueService
import content.ContentIdParser
import kiosk.Issue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.logging.CompanionBase
import app.issue.PagerConfig
import presenter.PresenterService
import app.toc.PageData
import java.io.IOException

/**
 * Takes the pager settings, the services for loading issues, bookmarks and tracking, the presenter
 * mode that picks bookmark texts, and open-content params whose tracking options go into both
 * added and deleted bookmark events.
 */
class IssuePagerFragmentViewModel(
    val issuePagerConfiguration: PagerConfig,
    private val presenterContext: PresenterService,
    private val downloadableIssueService: DownloadableIssueService,
    private val presenterMode: PresenterMode,
    private val bookmarkManager: BookmarkManager,
    private val openContentParams: OpenContentParams
) : BaseViewModel() {

    companion object : CompanionBase()

    /**
     * Starts Idle; written only by the loading coroutines of init and reload, and read by the
     * bookmark state flows and issueState.
     */
    private val mutableViewState = MutableStateFlow<ViewState>(ViewState.Idle)

    val viewState: StateFlow<ViewState> = mutableViewState.asStateFlow()

    /**
     * Changed only through setBookmarkPending, setBookmarkAvailable and setBookmarkUnavailable; it
     * starts Available, which maps every page to Hidden until a page is observed.
     */
    private val mutableBookmarkAvailability = MutableStateFlow<BookmarkAvailability>(BookmarkAvailability.Available)

    /**
     * Has no replay, so a change emitted while nothing collects is lost; the one extra buffer slot
     * lets emit return without waiting for a slow collector.
     */
    private val mutableBookmarkChanges = MutableSharedFlow<BookmarkChange>(extraBufferCapacity = 1)

    val bookmarkChanges: SharedFlow<BookmarkChange> = mutableBookmarkChanges.asSharedFlow()

    init {
        viewModelScope.launch {
            // Runs in viewModelScope, so loading is cancelled when the view model is cleared; a
            // null issue becomes Error instead of leaving the state Idle.
            val issue = downloadableIssueService.getIssue(issuePagerConfiguration.issueId)
            if (issue != null) {
                val bundle = issuePagerConfiguration.contentBundle
                mutableViewState.value = ViewState.Loaded(issue, createPageData(bundle))
            } else {
                mutableViewState.value = ViewState.Error(IllegalStateException("Issue not found"))
            }
        }
    }

    /**
     * flatMapLatest drops the inner flow whenever the view state or the availability changes, so a
     * page's bookmark observation stops once it leaves Pending or the issue reloads. Example:
     * Pending with Idle gives Loading, then Loaded with an unlocked issue switches to Enabled with
     * the page's bookmarks.
     */
    fun getBookmarkStateForContent(content: Content): Flow<BookmarkState> {
        return when {
            !issuePagerConfiguration.isBookmarkable -> flowOf(BookmarkState.Disabled)
            else -> combine(
                mutableViewState,
                mutableBookmarkAvailability
            ) { viewState, bookmarkAvailibility ->
                return@combine viewState to bookmarkAvailibility
            }.flatMapLatest { (viewState, bookmarkAvailibility) ->
                when (bookmarkAvailibility) {
                    // Available and Unavailable both hide the button; only Pending goes on to the
                    // view state.
                    BookmarkAvailability.Available -> flowOf(BookmarkState.Hidden)
                    BookmarkAvailability.Unavailable -> flowOf(BookmarkState.Hidden)
                    BookmarkAvailability.Pending -> {
                        when (viewState) {
                            ViewState.Idle -> flowOf(BookmarkState.Loading)
                            is ViewState.Error -> flowOf(BookmarkState.Disabled)
                            is ViewState.Loaded -> {
                                // A locked issue is never looked up, so its pages show Disabled.
                                if (viewState.issue.isLocked) {
                                    flowOf(BookmarkState.Disabled)
                                } else {
                                    // Observed by issue.id and the content's pageIndex; each
                                    // emitted list becomes Enabled, an empty list included.
                                    bookmarkManager
                                        .observeBookmarksForIssuePage(viewState.issue.id, content.pageIndex)
                                        .map(BookmarkState::Enabled)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the page's bookmarks, serializes the storytelling state and applies the action in one
     * coroutine; an exception from any step is logged, not passed to the caller. The bitmap is
     * recycled when the coroutine ends on every path, so the caller gives it up by calling this.
     */
    fun onBookmarkMenuItemSelected(
        issue: Issue,
        content: Content?,
        bitmap: Bitmap?,
        action: BookmarkAction,
        storytellingState: StorytellingState
    ) {
        viewModelScope.launch {
            try {
                // A null content ends the coroutine with no change, though finally still recycles
                // the bitmap.
                val indexForIssue = content ?: return@launch
                val issueId = issue.id
                val pageIndex = indexForIssue.pageIndex
                // Bookmarks are looked up by issue.id, the same id used for removal and
                // observation.
                val bookmarks = bookmarkManager.getBookmarksForIssuePage(issueId, pageIndex)
                val hasBookmarks = bookmarks.isNotEmpty()
                // Serialized here for the ADD_ALWAYS comparison, with an IOException logged and
                // turned into null. The create branches call serialize() again outside this try,
                // so an IOException there reaches the outer catch and no bookmark is made.
                val serializedState = try {
                    storytellingState.serialize()
                } catch (exception: IOException) {
                    logger.warn(exception) { "Could not set state of bookmark: ${exception.message}" }
                    null
                }
                // TOGGLE deletes every bookmark of the page if it has any, else adds one; ADD_ONCE
                // adds only to a page without bookmarks; ADD_ALWAYS adds unless one has the same
                // serialized state; REMOVE deletes the page's bookmarks if any.
                when (action) {
                    BookmarkAction.TOGGLE -> {
                        if (hasBookmarks) {
                            removeBookmarksForPage(issue, pageIndex)
                        } else {
                            createBookmark(
                                issue = issue,
                                currentContent = indexForIssue,
                                screenshot = bitmap,
                                storytellingState = storytellingState.serialize()
                            )
                        }
                    }

                    BookmarkAction.ADD_ONCE -> {
                        if (!hasBookmarks) {
                            createBookmark(
                                issue = issue,
                                currentContent = indexForIssue,
                                screenshot = bitmap,
                                storytellingState = storytellingState.serialize()
                            )
                        }
                    }

                    BookmarkAction.ADD_ALWAYS -> {
                        // Compares the arrays by content. When serializedState is null, a bookmark
                        // with a null state, or one that is not a PurpleBookmark, also counts as a
                        // match, since two nulls compare equal.
                        val bookmarkAlreadyExists = bookmarks.any { (it as? PurpleBookmark)?.state contentEquals serializedState }
                        if (bookmarkAlreadyExists) {
                            logger.debug { "bookmark already exists" }
                        } else {
                            createBookmark(
                                issue = issue,
                                currentContent = indexForIssue,
                                screenshot = bitmap,
                                storytellingState = storytellingState.serialize()
                            )
                        }
                    }

                    BookmarkAction.REMOVE -> {
                        if (hasBookmarks) {
                            removeBookmarksForPage(issue, pageIndex)
                        }
                    }
                }
            } catch (exception: Exception) {
                logger.error(exception) { "Error creating bookmark: ${exception.message}" }
            } finally {
                bitmap?.recycle()
            }
        }
    }

    /**
     * Makes the combined state depend on the view state, which starts page lookups in every
     * collected bookmark flow.
     */
    fun setBookmarkPending() {
        mutableBookmarkAvailability.value = BookmarkAvailability.Pending
    }

    fun setBookmarkAvailable() {
        mutableBookmarkAvailability.value = BookmarkAvailability.Available
    }

    /**
     * Turns every collected bookmark state to Hidden, which cancels the open page observations.
     */
    fun setBookmarkUnavailable() {
        mutableBookmarkAvailability.value = BookmarkAvailability.Unavailable
    }

    /**
     * The pager settings, under the name the fragment reads them by.
     */
    val configuration: PagerConfig
        get() = issuePagerConfiguration

    /**
     * The loading of the issue as the fragment shows it: [viewState] under the fragment's names.
     */
    val issueState: Flow<IssueState> = viewState.map { state ->
        when (state) {
            ViewState.Idle -> IssueState.Loading
            is ViewState.Loaded -> IssueState.Loaded(state.issue, state.tocConfiguration)
            is ViewState.Error -> IssueState.Failed(state.throwable)
        }
    }

    private val mutableEvents = MutableSharedFlow<Event>(extraBufferCapacity = 1)

    /**
     * One-off errors the fragment shows as toasts.
     */
    val events: SharedFlow<Event> = mutableEvents.asSharedFlow()

    /**
     * Same as onBookmarkMenuItemSelected, including the recycling of the bitmap.
     */
    fun updateBookmark(
        issue: Issue,
        content: Content?,
        bitmap: Bitmap?,
        action: BookmarkAction,
        storytellingState: StorytellingState
    ) = onBookmarkMenuItemSelected(issue, content, bitmap, action, storytellingState)

    /**
     * Whether the page has bookmarks; emits only while bookmarks can be managed for it. Asking
     * for a page's bookmarks makes their state pending, so it is looked up once the issue is
     * loaded.
     */
    fun observeBookmark(content: Content): Flow<Boolean> {
        // Set before the flow is returned, so collectors see Pending combined with the current
        // view state; the flag is shared, so every other bookmark flow of this view model switches
        // to Pending too.
        setBookmarkPending()
        return getBookmarkStateForContent(content)
            .filterIsInstance<BookmarkState.Enabled>()
            .map { it.bookmarks.isNotEmpty() }
    }

    /**
     * Once the content is closed its bookmarks are no longer available.
     */
    fun onContentClosed() {
        setBookmarkUnavailable()
    }

    /**
     * Loads the issue again, as at creation; viewState is Idle until it is loaded.
     */
    fun reload() {
        // Reset first, so bookmark flows show Loading while the issue loads again.
        mutableViewState.value = ViewState.Idle
        viewModelScope.launch {
            val issue = downloadableIssueService.getIssue(issuePagerConfiguration.issueId)
            mutableViewState.value = if (issue != null) {
                ViewState.Loaded(issue, createPageData(issuePagerConfiguration.contentBundle))
            } else {
                ViewState.Error(IllegalStateException("Issue not found"))
            }
        }
    }

    fun retry() = reload()

    /**
     * Fills a new PurpleBookmark from the issue and content, saves it with the screenshot, then
     * tracks BookmarkAddedEvent and emits Added, in that order; a failure while saving skips both
     * the event and the emission.
     */
    private suspend fun createBookmark(
        customTitle: String? = null,
        customDescription: String? = null,
        issue: Issue,
        currentContent: Content,
        screenshot: Bitmap?,
        storytellingState: ByteArray? = null
    ): Bookmark {
        val purpleBookmark = PurpleBookmark()

        // ISSUES mode titles the bookmark with the page's localized title and describes it by the
        // issue name; ARTICLES mode uses the issue name and the publication name.
        val title = customTitle ?: when (presenterMode) {
            PresenterMode.ISSUES -> ContentBundleUtils.getLocalizedText(currentContent.titles)
            PresenterMode.ARTICLES -> issue.name
        }

        val description = customDescription ?: when (presenterMode) {
            PresenterMode.ISSUES -> issue.name
            PresenterMode.ARTICLES -> issue.publication.name
        }

        purpleBookmark.presenter = presenterContext.contentPresenter.getPresenterName()
        // Only the presenter name "ChannelContentPresenter" gives ARTICLE; any other name gives
        // ISSUE.
        purpleBookmark.issueType = when (presenterContext.contentPresenter.getPresenterName()) {
            "ChannelContentPresenter" -> IssueType.ARTICLE.name
            "KioskContentPresenter" -> IssueType.ISSUE.name
            else -> IssueType.ISSUE.name
        }

        purpleBookmark.title = title
        purpleBookmark.section = description

        purpleBookmark.page = currentContent.pageIndex
        purpleBookmark.pageLabel = currentContent.pageLabel
        // Left unset for null, so the bookmark keeps the state a new PurpleBookmark starts with.
        if (storytellingState != null) {
            purpleBookmark.state = storytellingState
        }

        // Stored from the parsed contentId, while lookups and deletion in this class use issue.id.
        purpleBookmark.issueId = ContentIdParser.parse(issue.contentId)
        purpleBookmark.contentName = issue.name

        purpleBookmark.pageId = currentContent.id

        purpleBookmark.pageAlias = currentContent.alias

        // Sharing is turned on only for content that has sharing data; otherwise the sharing
        // fields keep their defaults.
        currentContent.sharing?.also {
            purpleBookmark.sharingEnabled = true
            purpleBookmark.sharingText = it.text
            purpleBookmark.sharingUrl = it.externalUrl
        }

        val bookmark = bookmarkManager.createBookmarkWithScreenshot(purpleBookmark, screenshot)

        presenterContext.trackingDispatcher.trackAction(
            BookmarkAddedEvent(
                bookmark = bookmark,
                issue = issue,
                additionalParameters = openContentParams.tracking.optionalParams
            )
        )

        mutableBookmarkChanges.emit(BookmarkChange.Added)

        return bookmark
    }

    /**
     * Navigation counts only with more than one node; with one node or none the loop is skipped
     * and every flag stays false. Example: two nodes, the first with label "1" and a title, the
     * second with an icon URL, set labels, icons and headlines to true.
     */
    private fun createPageData(contentBundle: ContentBundle): PageData {
        val navigation = ContentBundleUtils.getNavigation(contentBundle)

        var containsPageLabels = false
        var containsIcons = false
        var containsHeadlinesOrSections: Boolean
        var containsHeadlinesAndSections = false

        val isNavigationAvailable = navigation != null && navigation.navigationNodes.size > 1
        val isTocEnabled = issuePagerConfiguration.isTocEnabled
        if (isNavigationAvailable) {
            for (navigationNode in navigation!!.navigationNodes) {
                // Stops scanning once all three flags are set, as later nodes cannot change them.
                if (containsPageLabels && containsIcons && containsHeadlinesAndSections) {
                    break
                }

                // TextUtils.isEmpty rejects only null and empty, so a blank label still counts,
                // unlike the icon URL and texts, which are checked for blank.
                if (!TextUtils.isEmpty(navigationNode.pageLabel)) {
                    containsPageLabels = true
                }
                if (!navigationNode.iconUrl.isNullOrBlank()) {
                    containsIcons = true
                }

                val headline = ContentBundleUtils.getLocalizedText(navigationNode.titles)
                val section = ContentBundleUtils.getLocalizedText(navigationNode.sections)
                // True when this node has either text; containsHeadlinesAndSections then stays
                // true for the rest of the scan, so it ends up meaning that any node has a
                // headline or a section.
                containsHeadlinesOrSections = !headline.isNullOrBlank() || !section.isNullOrBlank()
                if (containsHeadlinesOrSections) {
                    containsHeadlinesAndSections = true
                }
            }
        }

        val showTocButton = isNavigationAvailable && isTocEnabled
        // Search depends on page labels, which are only found when navigation is available, so
        // without navigation it is never shown, whatever isSearchable says.
        val showSearchButton = issuePagerConfiguration.isSearchable && containsPageLabels

        return PageData(
            showTocButton = showTocButton,
            showSearchButton = showSearchButton,
            containsIcons = containsIcons,
            containsHeadlinesOrSections = containsHeadlinesAndSections,
            style = issuePagerConfiguration.tocStyle
        )
    }

    /**
     * Deletes all of the page's bookmarks, tracks one BookmarkDeletedEvent for each deleted
     * bookmark, then emits Removed even when nothing was deleted.
     */
    private suspend fun removeBookmarksForPage(
        issue: Issue,
        pageIndex: Int
    ) {
        val bookmarks = bookmarkManager.deleteBookmarksForIssuePage(
            issueId = issue.id,
            pageIndex = pageIndex
        )

        bookmarks.forEach {
            presenterContext.trackingDispatcher.trackAction(
                BookmarkDeletedEvent(
                    bookmark = it,
                    issue = issue,
                    additionalParameters = openContentParams.tracking.optionalParams
                )
            )
        }

        mutableBookmarkChanges.emit(BookmarkChange.Removed)
    }

    /**
     * Idle before and during loading, then Loaded with the issue and its page data, or Error when
     * the service returns no issue.
     */
    sealed class ViewState {
        object Idle : ViewState() {
            override fun toString(): String = javaClass.simpleName
        }

        data class Loaded(val issue: Issue, val tocConfiguration: PageData) : ViewState()
        data class Error(val throwable: Throwable) : ViewState()
    }

    sealed class IssueState {
        object Loading : IssueState()
        data class Loaded(val issue: Issue, val tocData: PageData) : IssueState()
        data class Failed(val error: Throwable) : IssueState()
    }

    enum class Event {
        PRINT_ERROR,
        SHARE_ERROR
    }

    sealed class BookmarkChange {
        object Added : BookmarkChange()
        object Removed : BookmarkChange()
    }

    enum class BookmarkAction {
        TOGGLE,
        ADD_ALWAYS,
        REMOVE,
        ADD_ONCE
    }

    /**
     * The object states print their class's simple name.
     */
    sealed class BookmarkState {
        override fun toString(): String = javaClass.simpleName

        // Bookmark button should be hidden.
        object Hidden : BookmarkState()

        // Bookmark management not possible.
        object Disabled : BookmarkState()

        // Bookmark state not yet known.
        object Loading : BookmarkState()

        // Bookmark management available; holds the bookmarks of the page.
        data class Enabled(val bookmarks: List<Bookmark>) : BookmarkState()
    }

    /**
     * Flag set by callers and combined with the view state; only Pending leads to a bookmark
     * lookup.
     */
    sealed class BookmarkAvailability {
        object Unavailable : BookmarkAvailability()
        object Pending : BookmarkAvailability()
        object Available : BookmarkAvailability()
    }
}
