/*
 * Shows one issue's pages in a ViewPager, while pages flagged as excluded from paging are shown
 * instead in a child container that can sit on a named back stack. Injection happens in
 * onAttachContext through the parent ContentLoaderFragment's component, and onCreate then builds
 * the pager adapter, so that order must hold. The view model's issue state drives loading: Loaded
 * sets the ToC state first, then setIssue picks the starting page from the initial-page argument,
 * persisted storytelling state, the saved bundle or the first page. Action URLs from the
 * storytelling engine and from ActionUrlManager are routed to page jumps, element jumps, sharing,
 * bookmarks, the ToC popup and web views. Options-menu items are rebuilt on each
 * invalidateOptionsMenu, and their visibility is recomputed from the current page, the ToC state
 * and the pager configuration.
 */
package com.raltalor.purple.android.presenter.storytelling

import app.analytics.events.ArticleVisibilityEvent
import actions.ContentOpenedEvent
import app.analytics.events.ContentSharedEvent
import actions.PageClosedEvent
import actions.PageOpenedAction
import app.analytics.events.PageOpenedEvent
import app.analytics.events.PreviewTocOpenedEvent
import actions.StorytellingStoppedEvent
import app.analytics.events.TocOpenedEvent
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import app.navigation.NavigationDirections as NavGraphDirections
import com.raltalor.purple.android.R
import base.AttachAwareFragment
import com.raltalor.purple.android.PurpleActivity
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.actionurls.DynamicResourcesActionUrlParser
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import com.raltalor.purple.android.commons.bundle.Index
import com.raltalor.purple.android.commons.ktx.named
import com.raltalor.purple.android.commons.ktx.scopeWith
import com.raltalor.purple.android.commons.utils.ActivityUtils
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import com.raltalor.purple.android.presenter.ContentPresenter
import com.raltalor.purple.android.presenter.storytelling.sharing.MultiPageShareDialogFragment
import com.raltalor.purple.android.tracking.TrackingDispatcher
import com.raltalor.purple.android.ui.web.DisplayMode
import com.raltalor.purple.android.ui.web.IssueContentRequestHandler
import com.raltalor.purple.android.ui.web.JavaScriptApiUtil
import com.raltalor.purple.android.ui.web.PrintFileHelper
import com.raltalor.purple.android.ui.web.WebFragment
import com.raltalor.purple.android.ui.web.WebFragmentArgs
import com.raltalor.purple.android.web.WebFragmentContext
import com.raltalor.purple.storytellingengine.android.StorytellingState
import com.raltalor.purple.storytellingengine.android.widget.action.STAction
import com.raltalor.purple.storytellingengine.android.widget.action.STHandleActionUrlAction
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenActionUrlAction
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenPageAction
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment
import databinding.StorytellingPagerFragmentMultiIssueBinding
import events.ContentOpenedTrackingEvent
import events.ContentViewedEvent
import events.PageOpenedTrackingEvent
import events.TocOpenedTrackingEvent
import app.analytics.events.TrackContentEvent
import app.issuecontent.IssueBundleFactory
import app.issuecontent.IssueContentUris
import app.color.ColorUtils
import kiosk.Issue
import util.hasNavigationBar
import issues.IssueUrls
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Provider
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.UrlUtils
import com.raltalor.purple.android.menu.ResourceIdsPatterns
import presentation.IJavaScriptApiHolder
import presenter.PresenterService
import content.manager.ContentProvider2
import mu.KLogging
import app.purchases.BillingService
import app.sharing.ShareIntents
import app.sharing.ShareMessageResolver
import app.issue.ActionHandler
import app.issue.ContentLoaderSource
import app.issue.GenericViewModelFactory
import app.issue.IssueFragmentFactory
import app.issue.IssuePageCustomData
import storytelling.IssuePagerFragmentComponent
import app.issue.StorytellingModule
import app.issue.JumpToElementTarget
import app.issue.PagerConfig
import app.issue.StorytellingComponentProvider
import app.issue.StorytellingFragmentInjector
import app.toc.PageData
import app.toc.TocPopupWindow
import app.toc.TocPopupWindow.PopupDimensions
import app.toc.TocPopupWindow.PopupPosition
import util.DeviceUtils
import util.FragmentUtils
import ui.ProgressTint

/**
 * Acts as its own pager listener, child back-stack listener, action-URL handler and storytelling
 * action handler, so every one of these callbacks runs on this instance and reads the same
 * adapter, binding and menu fields.
 */
class IssuePagerFragment : AttachAwareFragment(R.layout.storytelling_pager_fragment_multi_issue),
    StorytellingComponentProvider, ViewPager.OnPageChangeListener, StorytellingFragmentInjector,
    FragmentManager.OnBackStackChangedListener, ActionUrlHandler, ActionHandler, ContentLoaderSource {

    /**
     * Registered in onStart and removed in onStop, so handleActionUrl only receives URLs while the
     * fragment is started.
     */
    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var openContentParams: OpenContentParams

    @Inject
    lateinit var storytellingFragmentFactory: IssueFragmentFactory

    @Inject
    lateinit var trackingManager: TrackingDispatcher

    /**
     * Resolved with get() each time the ToC popup is built, rather than once at injection.
     */
    @Inject
    lateinit var purpleContentProviderProvider: Provider<ContentProvider2>

    /**
     * Supplies the tracking dispatcher used for ToC views, the persisted storytelling state store,
     * the configured primary and secondary URLs, and the content presenter.
     */
    @Inject
    lateinit var presenterContext: PresenterService

    @Inject
    lateinit var billingService: BillingService

    /**
     * Built and assigned only in onAttachContext; the public getter serves
     * StorytellingComponentProvider, so reading it before attachment throws for an uninitialised
     * lateinit.
     */
    override lateinit var issuePagerFragmentComponent: IssuePagerFragmentComponent
        private set

    /**
     * Read from the arguments on first use and throws IllegalArgumentException if missing; it also
     * keys the view model and the persisted storytelling state.
     */
    private val contentId: String by lazy {
        requireArguments().getString("ARG_CONTENT_ID") ?: throw IllegalArgumentException("No content id")
    }

    private val contentName: String by lazy {
        requireArguments().getString("ARG_CONTENT_NAME") ?: throw IllegalArgumentException("No content name")
    }

    /**
     * Parcelable bundle from the arguments, used for the ToC popup and for mapping pager positions
     * to pages; jump, open and share lookups read issuePagerConfiguration.contentBundle instead.
     */
    private val contentBundleLazy: ContentBundle by lazy {
        requireArguments().getParcelable<ContentBundle>("ARG_CONTENT_BUNDLE")
            ?: throw IllegalArgumentException("No content bundle")
    }

    /**
     * Non-null only between onCustomViewCreated and onCustomViewDestroyed; the binding getter
     * throws outside that window, so callbacks that may run without a view read _binding directly.
     */
    private var _binding: StorytellingPagerFragmentMultiIssueBinding? = null

    private val binding: StorytellingPagerFragmentMultiIssueBinding
        get() = _binding!!

    /**
     * Each menu item field is set in onCreateOptionsMenu and stays null until the menu is first
     * created; the update methods return early while it is null.
     */
    private var menuItemToc: MenuItem? = null

    internal var menuItemBookmark: MenuItem? = null

    private var menuItemShare: MenuItem? = null

    private var menuItemPrint: MenuItem? = null

    /**
     * Created in onCreate and handed to the pager on each view creation; it holds the loaded issue
     * and the list of paged contents that pager positions index into.
     */
    internal var pagerAdapter: StorytellingPagerAdapter? = null

    /**
     * Non-null means the fragment is being restored; setIssue then skips both the persisted
     * storytelling state and the initial-page argument.
     */
    private var savedBundle: Bundle? = null

    private var tocPopupWindow: TocPopupWindow? = null

    /**
     * Set from the Loaded issue state; while null the ToC item stays hidden, showTocPopup returns
     * early and computeDimensionsForToc would fail its checkNotNull.
     */
    private var tocState: PageData? = null

    /**
     * Keyed by contentId, so two issues shown under the same ViewModel owner get separate view
     * model instances.
     */
    private val viewModel: IssuePagerFragmentViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(contentId, IssuePagerFragmentViewModel::class.java)
    }

    @Inject
    lateinit var viewModelFactory: GenericViewModelFactory<IssuePagerFragmentViewModel>

    @Inject
    lateinit var sharingManager: ShareMessageResolver

    @Inject
    lateinit var issuePagerConfiguration: PagerConfig

    @Inject
    lateinit var presenterMode: PresenterMode

    /**
     * A SupervisorJob, so one failing child does not cancel the others; cancelChildren clears the
     * bookmark observers while keeping the job usable, and only onDestroy cancels the scope for
     * good.
     */
    private val job = SupervisorJob()

    /**
     * Main-dispatcher scope built from job, used only for the bookmark-state collection launched
     * in onPrepareOptionsMenu.
     */
    private val menuScope = job.scopeWith(Dispatchers.Main).named("IssuePagerFragmentMenu")

    /**
     * URL patterns this handler declares to ActionUrlManager; handleActionUrl tests the same
     * patterns, so adding a pattern here also needs a matching branch there.
     */
    override val supportedActionUrls = MutableStateFlow(
        listOf(
            ResourceIdsPatterns.OPEN_PAGE_BY_ID,
            ResourceIdsPatterns.OPEN_PAGE_BY_ALIAS,
            ResourceIdsPatterns.OPEN_PAGE_BY_INDEX,
            ResourceIdsPatterns.ADD_BOOKMARK,
            ResourceIdsPatterns.SHARE_PAGE,
            ResourceIdsPatterns.SHARE_ISSUE,
            ResourceIdsPatterns.SHARE,
            ResourceIdsPatterns.SHOW_TOC,
            ResourceIdsPatterns.JUMP_TO_ELEMENT_IN_PAGE,
            ResourceIdsPatterns.JUMP_TO_ELEMENT_IN_ISSUE
        )
    )

    /**
     * invalidateOptionsMenu makes the activity rebuild the menu, which runs onCreateOptionsMenu
     * and onPrepareOptionsMenu again and recomputes these same three items.
     */
    private fun updateMenuVisibilities() {
        updateTocItemVisibility()
        updateShareItemVisibility()
        updatePrintItemVisibility()
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Looks up the platform dimension by name; getIdentifier returns 0 when it is not found, in
     * which case the height is 0.
     */
    private val statusBarHeight: Int
        get() {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        }

    /**
     * The print item is shown only when the current page's customData parses into
     * IssuePageCustomData with a non-null printFile; no page, no customData or a null parse result
     * all hide it.
     */
    private fun updatePrintItemVisibility() {
        val menuItemPrint = menuItemPrint ?: return
        val printFile: String? = getCurrentContent()?.customData
            ?.let { JavaScriptApiUtil.parseAs<IssuePageCustomData>(it) }
            ?.printFile
        menuItemPrint.isVisible = (printFile != null)
    }

    /**
     * Visible only when the configuration enables both sharing and the share icon, the issue is
     * not a preview, and isTocAvailable holds, so the item disappears whenever a child sits in the
     * ToC container.
     */
    private fun updateShareItemVisibility() {
        val menuItemShare = menuItemShare ?: return
        val isSharingAvailable =
            issuePagerConfiguration.isSharingEnabled && issuePagerConfiguration.isShareIconEnabled
        menuItemShare.isVisible =
            isSharingAvailable && !issuePagerConfiguration.isPreview && isTocAvailable()
    }

    /**
     * In ISSUES mode the item needs the ToC data to report hasToc and the ToC to be available; in
     * ARTICLES mode it is always hidden, and before any ToC state arrives hasToc falls back to
     * false.
     */
    private fun updateTocItemVisibility() {
        val menuItemToc = menuItemToc ?: return
        val mode = presenterMode
        val isVisible = when (mode) {
            PresenterMode.ISSUES -> {
                val hasToc: Boolean = tocState?.hasToc ?: false
                hasToc && isTocAvailable()
            }
            PresenterMode.ARTICLES -> false
        }
        menuItemToc.isVisible = isVisible
    }

    /**
     * Sizes the ToC popup from the screen metrics, less the space taken by contentGroup. Example
     * on a phone in portrait: screen height 2000, top 100 and bottom 150 give min(2000*65/100,
     * 2000-100-150) = min(1300, 1750) = 1300.
     */
    private fun computeDimensionsForToc(): PopupDimensions {
        val resources = resources
        val metrics = resources.displayMetrics
        val maxWidth = metrics.widthPixels
        val maxHeight = metrics.heightPixels
        val isPurpleActivity = activity is PurpleActivity
        var topBarHeight = 0
        var bottomBarHeight = 0
        // The top offset is contentGroup's on-screen y position and the bottom offset is
        // contentGroup's own height; other activities leave both at 0.
        if (isPurpleActivity) {
            val contentGroup = (activity as PurpleActivity).contentGroup
            if (contentGroup != null) {
                val actionBarPosXY = IntArray(2)
                contentGroup.getLocationOnScreen(actionBarPosXY)
                topBarHeight = actionBarPosXY[1]
                bottomBarHeight = contentGroup.height
            }
        }
        // Only when no top offset was found and the window is in fullscreen mode is the status bar
        // height used instead.
        if (topBarHeight == 0) {
            val systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
            if (systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                // if action bar is hidden, we use the system's status bar as offset for the popup
                topBarHeight = statusBarHeight
            }
        }
        val popupDimensions: PopupDimensions
        val orientation = resources.configuration.orientation
        val currentTocState = checkNotNull(tocState)
        val tocStyle = currentTocState.style
        val isCompact = currentTocState.isLargeStyleAvailable
        val isFullWidth = currentTocState.showSearchButton
        // Since && binds tighter than ||, the narrow width applies for SMALL, or for LARGE without
        // isLargeStyleAvailable, and only when showSearchButton is false; either width is capped
        // at the screen width.
        val maxPopupWidth =
            if ((tocStyle == TocStyle.SMALL || tocStyle == TocStyle.LARGE && !isCompact) && !isFullWidth) {
                min(maxWidth, resources.getDimensionPixelSize(R.dimen.popup_small_width))
            } else {
                min(maxWidth, resources.getDimensionPixelSize(R.dimen.popup_large_width))
            }
        // On tablets the height only subtracts the top offset; portrait uses the full screen
        // width, while landscape uses the capped popup width.
        if (DeviceUtils.isTablet(requireContext())) {
            popupDimensions = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                PopupDimensions(maxWidth, maxHeight - topBarHeight)
            } else {
                PopupDimensions(maxPopupWidth, maxHeight - topBarHeight)
            }
        } else {
            popupDimensions = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // in portrait mode the popup takes at most 65% of the screen height
                val popupHeight = min(
                    maxHeight * 65 / 100,
                    maxHeight - topBarHeight - bottomBarHeight
                )
                PopupDimensions(maxPopupWidth, popupHeight)
            } else {
                PopupDimensions(maxPopupWidth, maxHeight - topBarHeight - bottomBarHeight)
            }
        }
        return popupDimensions
    }

    /**
     * Anchors the popup to the right edge of the screen: with width 1080 and popup width 720, x is
     * 360. With a navigation bar, y sits at contentGroup's window position plus its height;
     * otherwise y is 0.
     */
    private fun computePopupPosition(popupDimensions: PopupDimensions): PopupPosition {
        val activity = requireActivity()
        val maxWidth = resources.displayMetrics.widthPixels
        return if (DeviceUtils.hasNavigationBar(activity)) {
            var barHeight = 0
            val contentGroup = (activity as PurpleActivity).contentGroup
            val location = intArrayOf(0, 0)
            if (contentGroup != null) {
                contentGroup.getLocationInWindow(location)
                barHeight = contentGroup.height
            }
            PopupPosition(maxWidth - popupDimensions.width, location[1] + barHeight)
        } else {
            PopupPosition(maxWidth - popupDimensions.width, 0)
        }
    }

    /**
     * Returns true only when the URL targets this issue and a jump was made or no jump was needed.
     * The in-page pattern carries an issue reference in group 1 and a page reference in group 2;
     * the in-issue pattern carries only the issue reference, which leaves the page null.
     */
    private fun handleJumpToElementAction(actionUri: Uri): Boolean {
        val actionUrl = actionUri.toString()
        val jumpToElementPageIdMatcher = ResourceIdsPatterns.JUMP_TO_ELEMENT_IN_PAGE.matcher(actionUrl)
        val jumpToElementAliasMatcher = ResourceIdsPatterns.JUMP_TO_ELEMENT_IN_ISSUE.matcher(actionUrl)
        val issueAliasOrId: String
        var pageAliasOrId: String? = null
        when {
            jumpToElementPageIdMatcher.matches() -> {
                issueAliasOrId = jumpToElementPageIdMatcher.group(1).orEmpty()
                pageAliasOrId = jumpToElementPageIdMatcher.group(2)
            }
            jumpToElementAliasMatcher.matches() -> {
                issueAliasOrId = jumpToElementAliasMatcher.group(1).orEmpty()
            }
            else -> return false
        }
        // The issue reference is accepted if it is an alias reference equal to the loaded issue's
        // alias, the literal "current", or the issue id derived from the configured content id;
        // anything else is left for other handlers.
        val issueAliasMatcher = ResourceIdsPatterns.ALIAS_REFERENCE.matcher(issueAliasOrId)
        if (issueAliasMatcher.matches()) {
            val issueAlias = issueAliasMatcher.group(1)
            if (issueAlias != pagerAdapter?.issue?.alias.orEmpty()) return false
        } else if ("current" != issueAliasOrId) {
            if (issueAliasOrId != IssueUrls.toIssueId(issuePagerConfiguration.contentId)) return false
        }
        logger.warn { "Handling jumpToElement action: $actionUri" }
        // The element alias is the URI fragment and the alignment comes from the align query
        // parameter.
        val elementAlias = actionUri.fragment
        val alignment = JumpToElementAlignment.parse(actionUri.getQueryParameter("align"))
        // With no page reference, "current" is refused, and an element alias jumps to that element
        // on page index 0; if there is no alias, or no such page exists, the method returns false.
        if (pageAliasOrId.isNullOrBlank()) {
            if ("current" == issueAliasOrId) return false
            if (!elementAlias.isNullOrBlank()) {
                // We want to scroll to the element of the first page
                val content = issuePagerConfiguration.contentBundle.index.findContentByPageIndex(0)
                if (content != null) {
                    openPageAtElement(content, JumpToElementTarget.create(elementAlias, alignment))
                    return true
                }
                logger.debug { "No page found for jumpToElement action: $pageAliasOrId" }
            }
        } else {
            // A "current" page reference scrolls within the page already shown; with no element it
            // still reports true, so the URL is consumed as a no-op.
            if ("current" == pageAliasOrId) {
                if (elementAlias.isNullOrBlank()) return true
                scrollToElement(elementAlias, alignment)
                return true
            }
            // The page reference is tried as an alias reference (URI-decoded) and then as an index
            // reference, so a group value of "3" looks up page index 3; any other text is treated
            // as a page id.
            val index: Index = issuePagerConfiguration.contentBundle.index
            val pageUrlMatcher = ResourceIdsPatterns.ALIAS_REFERENCE.matcher(pageAliasOrId)
            val pageIndexUrlMatcher = ResourceIdsPatterns.INDEX_REFERENCE.matcher(pageAliasOrId)
            val contentFromAlias: Content? = when {
                pageUrlMatcher.matches() -> {
                    val pageAlias = pageUrlMatcher.group(1)
                    index.findContentByAlias(Uri.decode(pageAlias.orEmpty()))
                }
                pageIndexUrlMatcher.matches() -> {
                    val pageIndex = pageIndexUrlMatcher.group(1).orEmpty()
                    index.findContentByPageIndex(pageIndex.toInt())
                }
                else -> {
                    index.findContentById(pageAliasOrId)
                }
            }
            if (contentFromAlias != null) {
                openPageAtElement(contentFromAlias, JumpToElementTarget.create(elementAlias, alignment))
                return true
            }
            logger.debug { "No page found for jumpToElement action: $pageAliasOrId" }
        }
        return false
    }

    /**
     * Chooses between page and issue sharing. With sharing and page sharing both enabled: 10
     * pages, 3 carrying sharing data and no forcing give 3, which opens the multi-page dialog; a
     * single shareable page is shared directly, and zero falls back to the issue. Otherwise,
     * disabled sharing goes straight to the issue, while enabled sharing first tries the current
     * page.
     */
    private fun shareContent(issue: Issue, currentContent: Content) {
        val config = viewModel.configuration
        val isForceContentSharingEnabled = config.isForceContentSharingEnabled
        val isSharingEnabled = config.isSharingEnabled
        if (isSharingEnabled && config.isPageSharingEnabled) {
            val bundle = config.contentBundle
            val index = bundle.index
            val numOfPages = bundle.index.contents.size
            val numOfSharedPages = if (isForceContentSharingEnabled) {
                numOfPages
            } else {
                index.contents.count { it.sharing != null }
            }
            when {
                numOfPages == 1 && numOfSharedPages == 1 -> {
                    sharePageByAlias(currentContent, ".")
                }
                numOfSharedPages > 0 -> {
                    sharePageContent(currentContent)
                }
                else -> {
                    shareIssue(issue)
                }
            }
        } else if (!isSharingEnabled || !sharePageByAlias(currentContent, ".")) {
            shareIssue(issue)
        }
    }

    /**
     * An excluded page in the container takes priority over the pager's current page.
     */
    private fun scrollToElement(elementId: String, alignment: JumpToElementAlignment) {
        val fragment = childFragmentManager.findFragmentById(R.id.storytelling_container)
        if (fragment is StorytellingFragment) {
            fragment.jumpToElement(elementId, alignment)
        } else {
            pagerAdapter?.currentPair?.first?.jumpToElement(elementId, alignment)
        }
    }

    /**
     * Resolves the page by id in the configured bundle; an unknown id is only logged, and a found
     * page is opened with a back-stack entry when it is excluded from paging.
     */
    private fun jumpToPage(id: String) {
        val index = issuePagerConfiguration.contentBundle.index
        val content = index.findContentById(id)
        if (content == null) {
            logger.debug { "No page found for id: $id" }
            return
        }
        openPage(content)
    }

    /**
     * Same as jumpToPage, but by the page's own page index rather than by pager position.
     */
    private fun jumpToPageIndex(pageIndex: Int) {
        val index = issuePagerConfiguration.contentBundle.index
        val content = index.findContentByPageIndex(pageIndex)
        if (content == null) {
            logger.debug { "No page found for page index: $pageIndex" }
            return
        }
        openPage(content)
    }

    private fun hideProgress() {
        binding.progressPagesLoading.isVisible = false
        binding.pagerStorytellingPages.isVisible = true
    }

    /**
     * Stores the content id and the shown page's pageIndex, not the pager position: pager position
     * 2 whose adapter content has pageIndex 5 stores 5. An excluded page without content stores 0;
     * a missing adapter, no view or an out-of-range position stores no page.
     */
    private fun saveStorytellingState(state: StorytellingState) {
        state.putString("STATE_CONTENT_ID", contentId)
        val fragment = childFragmentManager.findFragmentById(R.id.storytelling_container)
        if (fragment is StorytellingFragment) {
            state.putLong("STATE_CURRENT_PAGE", (fragment.getContent()?.pageIndex ?: 0).toLong())
        } else {
            val contents: List<Content> = pagerAdapter?.contents ?: return
            val currentItem = _binding?.pagerStorytellingPages?.currentItem
            if (currentItem != null && contents.size > currentItem) {
                state.putLong("STATE_CURRENT_PAGE", contents[currentItem].pageIndex.toLong())
            }
        }
    }

    /**
     * Caps this fragment's own lifecycle in its parent's manager: RESUMED while the pager is
     * shown, STARTED while an excluded page covers it. commit is asynchronous, so the new cap
     * applies after pending transactions run.
     */
    private fun setStorytellingResumed(isResumed: Boolean) {
        val currentFragmentManager = parentFragmentManager
        check(Looper.getMainLooper().thread == Thread.currentThread()) {
            "Invalid usage: Can only be called from main thread"
        }
        val transaction = currentFragmentManager.beginTransaction()
        transaction.setMaxLifecycle(
            this@IssuePagerFragment, if (isResumed) Lifecycle.State.RESUMED else Lifecycle.State.STARTED
        )
        transaction.commit()
    }

    /**
     * Shows a page either in the container (pages excluded from paging) or by moving the pager.
     * The target element jump is applied right away when the page is already on screen, or
     * otherwise deferred until the page is shown.
     */
    private fun showContentPage(
        content: Content,
        addToBackStack: Boolean,
        target: JumpToElementTarget? = null,
    ) {
        val manager = childFragmentManager
        val adapter = checkNotNull(pagerAdapter)
        // If the same excluded page is already in the container, only the jump is made and no new
        // fragment is created.
        if (content.isExcludeFromPaging) {
            val currentFragment = manager.findFragmentById(R.id.storytelling_container)
            if (currentFragment is StorytellingFragment &&
                currentFragment.getContent()?.id == content.id
            ) {
                if (target != null) {
                    currentFragment.jumpToElement(target.url, target.alignment)
                }
                return
            }
            val args = StorytellingFragment.Arguments().also { args ->
                args.setContent(content)
                args.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.storytellingBackground))
                args.setPreviewContent(issuePagerConfiguration.isPreview)
            }
            val fragment = storytellingFragmentFactory.createStorytellingFragment(args)
            // The jump is requested on the new fragment before the transaction adds it.
            if (target != null) {
                fragment.jumpToElement(target.url, target.alignment)
            }
            check(Looper.getMainLooper().thread == Thread.currentThread()) {
                "Invalid usage: Can only be called from main thread"
            }
            val transaction = manager.beginTransaction()
            transaction.replace(R.id.storytelling_container, fragment)
            // The entry is named "EXCLUDED_PAGE"; callers pass false for the first page shown on
            // load and true for in-issue navigation.
            if (addToBackStack) {
                transaction.addToBackStack("EXCLUDED_PAGE")
            }
            transaction.commit()
            // Pending transactions run at once so that findFragmentById, and therefore
            // getCurrentContent, sees the new page before the lifecycle cap is lowered.
            manager.executePendingTransactions()
            setStorytellingResumed(false)
        } else {
            // For paged content the excluded-page back stack is cleared and any fragment left in
            // the container is removed with commitNow, so the container is empty before the pager
            // shows the page.
            val pos = adapter.contents.indexOf(content)
            if (manager.backStackEntryCount > 0) {
                FragmentUtils.clearBackStack(manager)
            }
            val oldFragment = manager.findFragmentById(R.id.storytelling_container)
            if (oldFragment != null) {
                manager.beginTransaction().remove(oldFragment).commitNow()
            }
            val pager = binding.pagerStorytellingPages
            // Walks up the parent chain to the nearest MultiIssueContentPresenterFragment to hide
            // its progress; if there is none, the step is skipped.
            var parent: Fragment? = parentFragment
            while (parent != null && parent !is MultiIssueContentPresenterFragment) {
                parent = parent.parentFragment
            }
            val multiIssueContentPresenterFragment = parent as MultiIssueContentPresenterFragment?
            multiIssueContentPresenterFragment?.hideProgress()
            // Setting currentItem to the position it already has fires no page change, so the jump
            // and the RESUMED cap are applied here; otherwise the target is stored on the adapter
            // for that position and the pager is moved.
            if (pager.currentItem == pos) {
                if (target != null) {
                    adapter.currentPair?.first?.jumpToElement(target.url, target.alignment)
                }
                setStorytellingResumed(true)
            } else {
                if (target != null) {
                    adapter.setPendingScroll(pos, target)
                }
                pager.currentItem = pos
            }
        }
    }

    /**
     * Grants read permission so a content URI can be opened by another app; if no app can handle
     * it, the error is only logged.
     */
    private fun openExternalUrl(url: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, url)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            logger.error(e) { "Could not open external url: $url" }
        }
    }

    /**
     * Returns without navigating if no issue is loaded yet. The generated direction takes
     * allowOpenExternally before modal, the reverse of this method's parameter order, so
     * positional arguments must keep that order.
     */
    private fun openWebUrl(
        url: Uri,
        secondScreenEnabled: Boolean,
        adjustResize: Boolean,
        useSecondScreen: Boolean,
        actionMenu: Boolean,
        modal: Boolean,
        allowOpenExternally: Boolean
    ) {
        val urlString = url.toString()
        val issue = pagerAdapter?.issue ?: return
        val webFragmentContext = WebFragmentContext(IssueBundleFactory.getIssueBundle(issue))
        val direction = NavGraphDirections.web(
            urlString,
            null,
            "",
            secondScreenEnabled,
            adjustResize,
            useSecondScreen,
            actionMenu,
            allowOpenExternally,
            modal,
            webFragmentContext
        )
        findNavController().navigate(direction)
    }

    /**
     * Opens the share chooser and then tracks ContentSharedEvent, adding extra params from the
     * nearest IJavaScriptApiHolder ancestor with uppercased keys, so "source" becomes "SOURCE".
     * Any exception, including an issue that is not loaded yet, is logged at debug level and skips
     * the tracking.
     */
    private fun openIssueShareDialog(sharingInfo: String, contentId: String, contentName: String) {
        try {
            val activity = requireActivity()
            startActivity(ShareIntents.createShareIntent(sharingInfo, activity))

            val extraParams: MutableMap<String, String> = HashMap()
            // traverse parent fragments until we find an IJavaScriptApiHolder parent to retrieve its extra params
            var fragment = parentFragment
            while (fragment !is IJavaScriptApiHolder && fragment != null) {
                fragment = fragment.parentFragment
            }
            if (fragment != null) {
                extraParams.putAll((fragment as IJavaScriptApiHolder).extraParams)
            }
            val trackParams = openContentParams.tracking
            val issue = pagerAdapter?.issue
            val event = ContentSharedEvent(contentId, contentName, issue!!, trackParams.optionalParams)
            for ((key, value) in extraParams) {
                event.putOptionalParameter(key.uppercase(), value)
            }
            trackingManager.trackAction(event)
        } catch (e: Exception) {
            logger.debug { "Could not open issue share dialog" }
        }
    }

    private fun openPageShareDialog(sharingInfo: String) {
        try {
            startActivity(ShareIntents.createShareIntent(sharingInfo, requireActivity()))
        } catch (e: Exception) {
            logger.debug { "Could not open page share dialog" }
        }
    }

    /**
     * Replaces any open popup. Needs both a loaded issue and ToC state, tracks a view event and
     * then a preview or regular ToC action event, and clears the field when the popup is
     * dismissed.
     */
    private fun showTocPopup() {
        tocPopupWindow?.dismiss()
        tocPopupWindow = null
        val issue = pagerAdapter?.issue ?: return
        if (tocState == null) return
        val optionalParams = openContentParams.tracking.optionalParams
        presenterContext.trackingDispatcher.trackView(TocOpenedTrackingEvent(contentId, contentName, issue))
        val activity: Activity = requireActivity()
        val popupDimensions = computeDimensionsForToc()
        val popupPosition = computePopupPosition(popupDimensions)
        val popup = TocPopupWindow(
            context,
            this,
            contentBundleLazy,
            purpleContentProviderProvider.get(),
            tocState,
            getCurrentContent(),
            popupDimensions
        )
        // Anchored to the activity's content view with gravity 0, so the computed x and y are used
        // as given.
        popup.showAtLocation(
            activity.findViewById<View>(android.R.id.content),
            0,
            popupPosition.x,
            popupPosition.y
        )
        // Copies the window's system UI flags so that showing the popup does not undo fullscreen
        // or immersive mode.
        popup.contentView.systemUiVisibility = activity.window.decorView.systemUiVisibility
        popup.setOnDismissListener { tocPopupWindow = null }
        val configContentId = issuePagerConfiguration.contentId
        val configContentName = issuePagerConfiguration.contentName
        if (issuePagerConfiguration.isPreview) {
            trackingManager.trackAction(
                PreviewTocOpenedEvent(configContentId, configContentName, issue, optionalParams)
            )
        } else {
            trackingManager.trackAction(
                TocOpenedEvent(configContentId, configContentName, issue, optionalParams)
            )
        }
        tocPopupWindow = popup
    }

    /**
     * A URL without a scheme is a file in this issue: only its last path segment is kept, so
     * "assets/info.html" becomes "info.html" in the issue content URL. http and https URLs open
     * directly, while any other scheme returns false so the caller can fall back to
     * ActionUrlManager.
     */
    private fun openInternalUrl(uri: Uri, allowOpenExternally: Boolean, immersiveMode: Boolean): Boolean {
        val scheme = uri.scheme
        if (scheme.isNullOrEmpty()) {
            val contentUri = IssueContentRequestHandler.buildUrl(
                IssueUrls.toIssueId(contentId),
                uri.toString().substringAfterLast('/')
            )
            // Immersive mode turns off the second screen, useSecondScreen and the action menu;
            // adjustResize is always false and modal is always true here.
            openWebUrl(contentUri, !immersiveMode, false, !immersiveMode, !immersiveMode, true, allowOpenExternally)
        } else {
            if (!UrlUtils.isHttpUrl(uri.toString()) && !UrlUtils.isHttpsUrl(uri.toString())) {
                return false
            }
            openWebUrl(uri, !immersiveMode, false, !immersiveMode, !immersiveMode, true, allowOpenExternally)
        }
        return true
    }

    /**
     * Blank URLs are ignored.
     */
    private fun openExternalLink(url: String) {
        if (url.isNotBlank()) {
            ActivityUtils.openExternalUrl(activity, url)
        }
    }

    /**
     * A preview issue always hides the item; it is also re-enabled here after the bookmark tap
     * disabled it.
     */
    internal fun setBookmarkItemVisible(visible: Boolean) {
        menuItemBookmark?.let { menuItemBookmark ->
            menuItemBookmark.isVisible = visible && !issuePagerConfiguration.isPreview
            menuItemBookmark.isEnabled = true
        }
    }

    /**
     * The boolean resource chooses between the coloured drawable used as it is and the plain
     * drawable tinted with R.color.iconColor.
     */
    private fun setMenuItemIcon(
        menuItem: MenuItem,
        resEnableIconColor: Int,
        idDrawableWithoutIconColor: Int,
        idDrawableWithIconColor: Int
    ) {
        val iconColor: Boolean = resources.getBoolean(resEnableIconColor)
        if (iconColor) {
            menuItem.setIcon(idDrawableWithIconColor)
        } else {
            menuItem.setIcon(idDrawableWithoutIconColor)
            menuItem.icon = ColorUtils.tintDrawable(
                context,
                menuItem.icon,
                R.color.iconColor
            )
        }
    }

    /**
     * Uses ADD_ALWAYS, whereas the menu item uses TOGGLE; the screenshot and state are captured
     * first, and nothing happens while the issue is unloaded.
     */
    private fun addBookmark() {
        val bitmap = createScreenshot()
        val content = getCurrentContent()
        val state = getStorytellingState()
        val issue = pagerAdapter?.issue
        if (issue != null) {
            viewModel.updateBookmark(
                issue, content, bitmap,
                IssuePagerFragmentViewModel.BookmarkAction.ADD_ALWAYS, state
            )
        }
    }

    /**
     * Feeds the loaded issue to the adapter and chooses the first page, in this order of priority:
     * initial-page argument (only when not restored), persisted state, saved bundle, an excluded
     * first page, then the first paged page. It then tracks the page opening and refreshes the
     * menu.
     */
    internal fun setIssue(issue: Issue) {
        val adapter = checkNotNull(pagerAdapter)
        val initialPageInfo = requireArguments()
            .getParcelable<OpenContentParams.InitialIssueInfo.InitialPageInfo>("initial_page")
        val initialElementInfo = initialPageInfo?.initialElement

        hideProgress()

        val savedBundle = savedBundle
        val isNotRestored = savedBundle == null
        // Persisted state is loaded only when the initial-page info gives neither an index nor an
        // element, the fragment is not restored and the issue is not a preview. An initial page
        // given by id or alias still lets state load, but the branch below that uses the initial
        // page runs first.
        val fragmentState = if (initialPageInfo?.index == null &&
            initialElementInfo == null &&
            isNotRestored &&
            !issuePagerConfiguration.isPreview
        ) {
            presenterContext.storytellingStateStore.load(contentId)
                ?.let {
                    try {
                        // Bytes that fail to parse throw IOException, which yields null, so the
                        // choice falls through to the later options.
                        StorytellingState.fromByteArray(it)
                    } catch (e: IOException) {
                        logger.debug { "Could not restore storytelling state: $e" }
                        null
                    }
                }
        } else null

        val index = contentBundleLazy.index

        // The adapter gets the issue and the index before the pager is laid out again and before
        // any page is selected, because positions depend on the adapter's contents.
        adapter.setIssueIndex(issue, index)

        // force a new layout pass of the pager after the adapter content changed
        binding.pagerStorytellingPages.requestLayout()
        val contents = index.contents
        val hasContents = contents.isNotEmpty()

        // The initial page is looked up by id, then by alias, then by page index; if none matches,
        // no page is opened explicitly.
        if (isNotRestored && initialPageInfo != null) {
            val initialPageId = initialPageInfo.id
            val initialPageAlias = initialPageInfo.alias
            val initialPageIndex = initialPageInfo.index

            val initialPage = when {
                initialPageId != null -> index.findContentById(initialPageId)
                initialPageAlias != null -> index.findContentByAlias(initialPageAlias)
                initialPageIndex != null -> index.findContentByPageIndex(initialPageIndex)
                else -> null
            }

            if (initialPage != null) {
                val initialElement = initialPageInfo.initialElement
                showContentPage(
                    initialPage,
                    false,
                    initialElement?.let { info ->
                        JumpToElementTarget.create(
                            info.aliasOrId,
                            when (info.alignment) {
                                OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment.TOP_LEFT -> {
                                    JumpToElementAlignment.TOP_LEFT
                                }

                                OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment.TOP_CENTER -> {
                                    JumpToElementAlignment.TOP_CENTER
                                }

                                OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment.TOP_RIGHT -> {
                                    JumpToElementAlignment.TOP_RIGHT
                                }

                                OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment.CENTER_LEFT -> {
                                    JumpToElementAlignment.CENTER_LEFT
                                }

                                OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment.CENTER_CENTER -> {
                                    JumpToElementAlignment.CENTER_CENTER
                                }

                                OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment.CENTER_RIGHT -> {
                                    JumpToElementAlignment.CENTER_RIGHT
                                }

                                OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment.BOTTOM_LEFT -> {
                                    JumpToElementAlignment.BOTTOM_LEFT
                                }

                                OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment.BOTTOM_CENTER -> {
                                    JumpToElementAlignment.BOTTOM_CENTER
                                }

                                OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment.BOTTOM_RIGHT -> {
                                    JumpToElementAlignment.BOTTOM_RIGHT
                                }
                            }
                        )
                    }
                )
            }
        } else if (fragmentState != null && fragmentState.containsKey("STATE_CURRENT_PAGE")) {
            // Restores the stored pageIndex without a back-stack entry; a missing key yields -1,
            // which matches no page.
            val indexedContent = index.findContentByPageIndex(
                fragmentState.getLong("STATE_CURRENT_PAGE", -1L).toInt()
            )
            if (indexedContent != null) {
                showContentPage(indexedContent, false)

                // When the restored page is pager position 0, the pager is already there and fires
                // no selection, so onPageSelected is called to refresh the menu.
                if (!indexedContent.isExcludeFromPaging && adapter.contents.indexOf(indexedContent) == 0) {
                    onPageSelected(0)
                }
            }
        } else if (savedBundle != null && savedBundle.containsKey("STATE_CURRENT_PAGE")) {
            index.findContentByPageIndex(savedBundle.getLong("STATE_CURRENT_PAGE", -1L).toInt())
        } else if (hasContents && contents[0].isExcludeFromPaging) {
            val firstContent = contents[0]
            showContentPage(firstContent, false)
        } else if (hasContents) {
            onPageSelected(0)
        }

        // With Map plus the right-hand map wins, so issue properties override publication
        // properties with the same key.
        val trackingProperties = issue.publication.propertyMap + issue.propertyMap

        trackingManager.trackView(
            PageOpenedTrackingEvent(
                contentId, contentName, trackingProperties
            )
        )

        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Draws the visible part of the view into a new bitmap. In landscape the visible height is
     * kept; otherwise the height is three quarters of the width, so 1080x1800 visible gives
     * 1080x810 and captures the top part. No view or an empty region gives null.
     */
    private fun createScreenshot(): Bitmap? {
        val visibleScreenRegion = Rect()
        val pagePresenterView = view

        if (pagePresenterView != null) {
            pagePresenterView.getLocalVisibleRect(visibleScreenRegion)

            val width = visibleScreenRegion.width()
            val height = visibleScreenRegion.height()
            if (width > 0 && height > 0) {
                val orientation = pagePresenterView.resources.configuration.orientation
                val bitmapHeight = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    height
                } else {
                    // outside of landscape mode: derive the screenshot height from its width
                    (width * 0.75f).roundToInt()
                }
                val bitmap = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_8888)
                pagePresenterView.draw(Canvas(bitmap))
                return bitmap
            }
            logger.debug { "Could not create screenshot of size ${width}x$height" }
        } else {
            logger.debug { "Could not create screenshot without view" }
        }
        return null
    }

    /**
     * Only the ToC item is refreshed here; the other items are updated when the menu is next
     * prepared.
     */
    internal fun setTocState(state: PageData) {
        tocState = state
        updateTocItemVisibility()
    }

    /**
     * "." shares the content that was passed in; any other alias is looked up in the configured
     * bundle. It shares only when the page carries sharing data or sharing is forced, and returns
     * false for a blank alias, an unknown page or a page that cannot be shared.
     */
    private fun sharePageByAlias(content: Content?, pageAlias: String): Boolean {
        val config = viewModel.configuration
        if (pageAlias.isNotBlank()) {
            val page: Content? = if ("." == pageAlias) {
                content
            } else {
                config.contentBundle.index.findContentByAlias(pageAlias)
            }
            if (page != null) {
                val sharing = page.sharing
                val isForceContentSharingEnabled = config.isForceContentSharingEnabled
                if (sharing != null || isForceContentSharingEnabled) {
                    val sharingInfo = sharingManager.buildShareMessageFromProperties(page.id, page.alias, sharing, config.issueId)
                    openPageShareDialog(sharingInfo)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Uses the configured content id for the URL and the issue name as title; if no issue URL can
     * be resolved, nothing opens.
     */
    private fun shareIssue(issue: Issue) {
        val contentId = viewModel.configuration.contentId
        val contentTitle = issue.name
        val sharingInfo = sharingManager.resolveIssueUrl(contentId)
        if (sharingInfo != null) {
            openIssueShareDialog(sharingInfo, contentId, contentTitle)
        }
    }

    /**
     * A page without an id cannot be shared and is skipped; otherwise the multi-page dialog opens
     * on that page.
     */
    private fun sharePageContent(currentContent: Content) {
        val pageId = currentContent.id ?: return

        showMultiPageShare(pageId)
    }

    /**
     * Outline icon with the "add" title; showBookmarkAdded sets the filled icon with the "remove"
     * title.
     */
    internal fun showBookmarkRemoved() {
        menuItemBookmark?.let { menuItemBookmark ->
            setMenuItemIcon(
                menuItemBookmark,
                R.bool.use_original_bookmark_icon,
                R.drawable.ic_menu_bookmark,
                R.drawable.ic_menu_bookmark_original
            )
            menuItemBookmark.setTitle(R.string.menu_add_bookmark)
        }
    }

    /**
     * An excluded page in the container wins; otherwise the pager position indexes the bundle's
     * contents with excluded pages filtered out. With contents [A excluded, B, C], position 1
     * gives C. It returns null without a view or for an out-of-range position.
     */
    private fun getCurrentContent(): Content? {
        val fragment = childFragmentManager.findFragmentById(R.id.storytelling_container)
        if (fragment is StorytellingFragment) {
            return fragment.getContent()
        }
        val currentItem = _binding?.pagerStorytellingPages?.currentItem ?: return null
        val pagedContents = contentBundleLazy.index.contents.filter { !it.isExcludeFromPaging }
        return if (currentItem >= 0 && currentItem < pagedContents.size) {
            pagedContents[currentItem]
        } else {
            null
        }
    }

    /**
     * Inflates a custom toast layout and shows it near the top, offset by 105dp.
     */
    private fun showToast(textRes: Int) {
        val view = layoutInflater.inflate(R.layout.view_toast, null)
        view.findViewById<TextView>(R.id.toast_text).setText(textRes)
        val toast = Toast(requireContext())
        toast.view = view
        toast.setGravity(Gravity.TOP, 0, DeviceUtils.dpToPx(requireContext(), 105f))
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    /**
     * Logs the error and leaves the screen by popping the navigation back stack, only while a view
     * exists.
     */
    internal fun showError(error: Throwable) {
        logger.error(error) { "Could not open issue: $error" }
        if (view != null) {
            findNavController().popBackStack()
        }
    }

    /**
     * Only shows the indicator; the pager stays visible until hideProgress, which also hides the
     * indicator.
     */
    internal fun showProgress() {
        binding.progressPagesLoading.isVisible = true
    }

    internal fun showBookmarkAdded() {
        menuItemBookmark?.let { menuItemBookmark ->
            setMenuItemIcon(
                menuItemBookmark,
                R.bool.use_original_bookmark_icon,
                R.drawable.ic_menu_bookmarked,
                R.drawable.ic_menu_bookmarked_original
            )
            menuItemBookmark.setTitle(R.string.menu_remove_bookmark)
        }
    }

    internal fun trackOpenUrl(uri: String) {
        val content = getCurrentContent()
        trackingManager.trackAction(
            ContentOpenedEvent(
                uri,
                issuePagerConfiguration.contentId,
                issuePagerConfiguration.contentName,
                content
            )
        )
    }

    /**
     * Every handled item returns true even when nothing happens, for example when no issue or page
     * is loaded yet.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                findNavController().popBackStack()
                true
            }

            R.id.bookmark -> {
                val bitmap = createScreenshot()
                val content = getCurrentContent()
                val state = getStorytellingState()
                val issue = pagerAdapter?.issue
                if (issue != null) {
                    // Disabled until the bookmark observer in onPrepareOptionsMenu emits and
                    // setBookmarkItemVisible enables it again, so repeated taps cannot toggle
                    // twice in a row.
                    item.isEnabled = false
                    viewModel.updateBookmark(
                        issue, content, bitmap,
                        IssuePagerFragmentViewModel.BookmarkAction.TOGGLE, state
                    )
                }
                true
            }

            R.id.toc -> {
                showTocPopup()
                true
            }

            R.id.share -> {
                val issue = pagerAdapter?.issue
                val content = getCurrentContent()
                if (issue != null && content != null) {
                    shareContent(issue, content)
                }
                true
            }

            R.id.print -> {
                val printFile = getCurrentContent()?.customData
                    ?.let { JavaScriptApiUtil.parseAs<IssuePageCustomData>(it) }
                    ?.printFile
                if (printFile != null) {
                    // Runs in lifecycleScope: if no PrintManager is available it stops silently,
                    // and the file is resolved on the IO dispatcher before the print dialog opens
                    // on the main thread.
                    lifecycleScope.launch {
                        val printManager = ContextCompat.getSystemService(
                            requireActivity(),
                            PrintManager::class.java
                        ) ?: return@launch
                        val file: File = withContext(Dispatchers.IO) {
                            PrintFileHelper.file(this@IssuePagerFragment, printFile)
                        }
                        // Open print dialog
                        val printDocumentAdapter = PdfPrintDocumentAdapter(contentName, file)
                        val printAttributes = PrintAttributes.Builder().build()
                        printManager.print(contentName, printDocumentAdapter, printAttributes)
                    }
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Captures the current content id and page for bookmarks and for the storytelling state store.
     */
    fun getStorytellingState(): StorytellingState {
        val state = StorytellingState()
        saveStorytellingState(state)
        return state
    }

    /**
     * An empty child back stack means the pager is showing again, so the lifecycle cap returns to
     * RESUMED; any excluded page on the stack keeps it at STARTED.
     */
    override fun onBackStackChanged() {
        if (pagerAdapter != null) {
            setStorytellingResumed(childFragmentManager.backStackEntryCount == 0)
        }
        updateMenuVisibilities()
    }

    /**
     * Cancels the previous page's bookmark observer so only the current page's flow updates the
     * item; each emission makes the item visible and enabled (hidden for previews) and sets the
     * matching icon and title. With no current page, bookmark observing is skipped.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val content = getCurrentContent()
        if (content != null) {
            job.cancelChildren()
            menuScope.launch {
                viewModel.observeBookmark(content)
                    .catch { error -> logger.error(error) { "Could not load bookmark state" } }
                    .collect { isBookmarked ->
                        setBookmarkItemVisible(true)
                        if (isBookmarked) {
                            showBookmarkAdded()
                        } else {
                            showBookmarkRemoved()
                        }
                    }
            }
        }
        updateTocItemVisibility()
        updateShareItemVisibility()
        updatePrintItemVisibility()
    }

    /**
     * Tells the view model the content was closed and tracks the storytelling stop and the page
     * close.
     */
    fun onContentClosed() {
        viewModel.onContentClosed()
        trackingManager.trackAction(
            StorytellingStoppedEvent(
                contentId, contentName
            )
        )
        trackingManager.trackAction(PageClosedEvent(issuePagerConfiguration.issueId))
    }

    /**
     * Returns at most one entry, the localized title of the bundle content at the pager's
     * position; the full content list is indexed here, and a position past its end gives an empty
     * map.
     */
    fun getContentPages(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap(1)
        val contents = contentBundleLazy.index.contents
        val currentItem = binding.pagerStorytellingPages.currentItem
        if (currentItem < contents.size) {
            val currentContent = contents[currentItem]
            if (currentContent != null) {
                val titles = currentContent.titles
                map["CONTENT_PAGE_TITLE"] = ContentBundleUtils.getLocalizedText(titles).orEmpty()
            }
        }
        return map
    }

    /**
     * Tracks the page view, one visibility event per article in view and the content event for the
     * loaded issue, then turns paging back on, which onSaveInstanceState turned off.
     */
    override fun onResume() {
        super.onResume()
        val content = getCurrentContent()
        if (content != null) {
            trackingManager.trackView(
                ContentViewedEvent(contentId, contentName, content)
            )
            val customData = JavaScriptApiUtil.parseAs<IssuePageCustomData>(content.customData)
            customData?.articlesInView?.entries?.forEach { (key, value) ->
                trackingManager.trackAction(
                    ArticleVisibilityEvent(
                        contentId,
                        contentName,
                        content,
                        key,
                        value
                    )
                )
            }
            val issue = pagerAdapter?.issue
            if (issue != null) {
                val trackParams = openContentParams.tracking
                trackingManager.trackView(
                    TrackContentEvent(
                        trackParams.type, issue, trackParams.optionalParams
                    )
                )
            }
        }
        pagerAdapter?.setPagingDisabled(false)
    }

    /**
     * Paging is disabled before state is saved and turned back on in onResume.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        pagerAdapter?.setPagingDisabled(true)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        actionUrlManager.addActionUrlHandler(this)
    }

    override fun onStop() {
        actionUrlManager.removeActionUrlHandler(this)
        super.onStop()
    }

    /**
     * False once the fragment is detached; otherwise it needs the fragment to be visible to the
     * user and no child fragment in the ToC container.
     */
    fun isTocAvailable(): Boolean {
        if (!isAdded) {
            return false
        }
        return FragmentUtils.isVisibleToUser(this) &&
            childFragmentManager.findFragmentById(R.id.toc_container) == null
    }

    /**
     * Binds the view, attaches the adapter created in onCreate, and starts two collectors that run
     * only while the view lifecycle is at least STARTED and end with the view.
     */
    override fun onCustomViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCustomViewCreated(view, savedInstanceState)
        logger.debug { "onCustomViewCreated" }
        _binding = StorytellingPagerFragmentMultiIssueBinding.bind(view)
        val binding = binding
        val pager = binding.pagerStorytellingPages
        pager.adapter = pagerAdapter
        pager.overScrollMode = View.OVER_SCROLL_NEVER
        pager.setAnimationCacheEnabled(false)
        pager.addOnPageChangeListener(this)
        ProgressTint.tint(binding.progressPagesLoading, R.color.primaryColor)
        childFragmentManager.addOnBackStackChangedListener(this)

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.events.collect { event ->
                when (event) {
                    IssuePagerFragmentViewModel.Event.PRINT_ERROR -> showPrintErrorToast()
                    IssuePagerFragmentViewModel.Event.SHARE_ERROR -> showShareErrorToast()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.issueState.collect { state ->
                when (state) {
                    is IssuePagerFragmentViewModel.IssueState.Loading -> showProgress()
                    is IssuePagerFragmentViewModel.IssueState.Loaded -> {
                        // The ToC state is set before setIssue so that the menu invalidation at
                        // the end of setIssue already sees it.
                        setTocState(state.tocData)
                        setIssue(state.issue)
                    }
                    is IssuePagerFragmentViewModel.IssueState.Failed -> showError(state.error)
                }
            }
        }
    }

    /**
     * Undoes onCustomViewCreated: stops back-stack callbacks and bookmark observers, dismisses the
     * popup so it does not outlive the view, and drops the binding.
     */
    override fun onCustomViewDestroyed() {
        super.onCustomViewDestroyed()
        childFragmentManager.removeOnBackStackChangedListener(this)
        job.cancelChildren()
        tocPopupWindow?.dismiss()
        tocPopupWindow = null
        _binding = null
    }

    /**
     * Saves the pageIndex of the pager's current adapter content, not the position; setIssue reads
     * it back from savedBundle.
     */
    override fun onSaveExtraState(outState: Bundle) {
        super.onSaveExtraState(outState)
        val pageIdx = _binding?.pagerStorytellingPages?.currentItem
        val contents = pagerAdapter?.contents
        if (pageIdx != null && contents != null && contents.isNotEmpty()) {
            contents[pageIdx]?.let {
                outState.putLong(
                    "STATE_CURRENT_PAGE",
                    it.pageIndex.toLong()
                )
            }
        }
    }

    /**
     * Opens the primary or secondary configured URL with the options parsed from it; EMBEDDED
     * display mode maps to modal, and opening externally is never allowed.
     */
    fun openConfiguredUrl(primary: Boolean) {
        val config = presenterContext.config
        val uri = Uri.parse(if (primary) config.primaryUrl else config.secondaryUrl)
        val options = DynamicResourcesActionUrlParser.parse(ActionUrl(uri), false, true)
        val isModal = options.displayMode == DisplayMode.EMBEDDED
        openWebUrl(
            uri,
            options.secondScreenEnabled,
            options.adjustResize,
            options.useSecondScreen,
            options.actionMenu,
            isModal,
            false
        )
    }

    override fun onAttachContext(context: Context) {
        val parentFragment = parentFragment
        if (parentFragment !is ContentLoaderFragment) {
            throw IllegalStateException("parentFragment is not ContentLoaderFragment")
        }
        val builder = parentFragment.contentLoaderComponent.issuePagerFragmentComponentBuilder()
        issuePagerFragmentComponent = builder
            .issuePagerFragmentViewModelModule(StorytellingModule(requireArguments()))
            .issuePagerFragment(this)
            .build()

        issuePagerFragmentComponent.inject(this)
    }

    /**
     * Tracks the page action and view and one visibility event per article in view; the
     * issue-level events are sent only once the issue has loaded.
     */
    fun trackOpenIssue(content: Content) {
        trackingManager.trackAction(PageOpenedAction(contentId, contentName, content))
        trackingManager.trackView(
            ContentViewedEvent(
                contentId, contentName, content
            )
        )
        val customData = JavaScriptApiUtil.parseAs<IssuePageCustomData>(content.customData)
        customData?.articlesInView?.entries?.forEach { (key, value) ->
            trackingManager.trackAction(
                ArticleVisibilityEvent(
                    contentId,
                    contentName,
                    content,
                    key,
                    value
                )
            )
        }
        val issue = pagerAdapter?.issue
        if (issue != null) {
            val trackParams = openContentParams.tracking
            trackingManager.trackView(
                ContentOpenedTrackingEvent(
                    trackParams.type,
                    issue,
                    content,
                    trackParams.optionalParams
                )
            )
            trackingManager.trackAction(
                PageOpenedEvent(
                    trackParams.type, issue, content, trackParams.optionalParams
                )
            )
        }
    }

    /**
     * Refreshes the menu only when the adapter's current pair sits at the pager's current
     * position.
     */
    fun onStorytellingFragmentReady(fragment: StorytellingFragment) {
        val currentPair = pagerAdapter?.currentPair
        if (currentPair != null) {
            val position = currentPair.second
            val currentItem = binding.pagerStorytellingPages.currentItem
            if (position != null && position == currentItem) {
                updateMenuVisibilities()
            }
        }
    }

    /**
     * Routes storytelling engine actions: page ids, action URLs, web URLs, URLs handed to
     * ActionUrlManager, and files opened inside the app or externally.
     */
    override fun onStorytellingAction(storytellingAction: STAction) {
        logger.warn { "onStorytellingAction: $storytellingAction" }
        when (storytellingAction) {
            is STOpenPageAction -> {
                jumpToPage(storytellingAction.pageId)
            }
            is STOpenActionUrlAction -> {
                val openActionUrl = storytellingAction.actionUrl
                val actionUri = Uri.parse(openActionUrl)
                // jumpToElement actions of this issue are handled directly
                if (!handleJumpToElementAction(actionUri)) {
                    if (!storytellingAction.isNewTask && openInternalUrl(
                            actionUri,
                            storytellingAction.allowOpenExternally,
                            storytellingAction.immersiveMode
                        )
                    ) {
                        trackOpenUrl(openActionUrl)
                        return
                    }
                    // ActionUrlManager handling suspends, so it runs in lifecycleScope and
                    // finishes after this method returns.
                    lifecycleScope.launch {
                        val handled = actionUrlManager.handleActionUrl(
                            ActionUrl(Uri.parse(actionUri.toString()))
                        )
                        if (!handled) {
                            logger.debug { "Could not handle storytelling action: $storytellingAction" }
                        } else {
                            trackOpenUrl(openActionUrl)
                        }
                    }
                } else {
                    trackOpenUrl(openActionUrl)
                }
            }
            is STOpenWebUrlAction -> {
                // Tracked before opening, whatever the target; targets other than INTERNAL and
                // EXTERNAL do nothing.
                trackOpenUrl(storytellingAction.url)
                when (storytellingAction.target) {
                    STOpenWebUrlAction.Target.INTERNAL -> {
                        val isModal = storytellingAction.mode == STOpenWebUrlAction.Mode.MODAL
                        val secondScreenEnabled = storytellingAction.secondScreenEnabled
                        // Enabling the second screen also implies using it.
                        val useSecondScreen = secondScreenEnabled || storytellingAction.useSecondScreen
                        val actionMenu = storytellingAction.actionMenu
                        val adjustResize = storytellingAction.adjustResize
                        openWebUrl(
                            Uri.parse(storytellingAction.url),
                            secondScreenEnabled,
                            adjustResize,
                            useSecondScreen,
                            actionMenu,
                            isModal,
                            false
                        )
                    }
                    STOpenWebUrlAction.Target.EXTERNAL -> openExternalLink(storytellingAction.url)
                    else -> return
                }
            }
            is STHandleActionUrlAction -> {
                val actionUrlManager = actionUrlManager
                val actionUrl = storytellingAction.actionUrl
                lifecycleScope.launch {
                    if (actionUrlManager.handleActionUrl(ActionUrl(Uri.parse(actionUrl)))) {
                        trackOpenUrl(actionUrl)
                    }
                }
            }
            is STOpenFileAction -> {
                val context = context ?: return
                val url = storytellingAction.url
                var contentUri = Uri.parse(url)
                // Tracked before opening; a file without a scheme is resolved as a file of this
                // issue by its last path segment.
                trackOpenUrl(url)
                when (storytellingAction.target) {
                    STOpenFileAction.Target.INTERNAL -> {
                        if (contentUri.scheme.isNullOrBlank()) {
                            contentUri = IssueContentRequestHandler.buildUrl(
                                IssueUrls.toIssueId(contentId),
                                url.substringAfterLast('/')
                            )
                        }
                        val isModal = storytellingAction.mode == STOpenFileAction.Mode.MODAL
                        val secondScreenEnabled = storytellingAction.secondScreenEnabled
                        val useSecondScreen = secondScreenEnabled || storytellingAction.useSecondScreen
                        val actionMenu = storytellingAction.actionMenu
                        val adjustResize = storytellingAction.adjustResize
                        val issue = pagerAdapter?.issue ?: return
                        val webFragmentContext = WebFragmentContext(IssueBundleFactory.getIssueBundle(issue))
                        // The web view for an internal file is built directly and shown by the
                        // nearest MultiIssueContentPresenterFragment ancestor rather than by
                        // navigation; with no such ancestor nothing is shown.
                        val fragment: Fragment = WebFragment()
                        fragment.arguments = WebFragmentArgs(
                            contentUri.toString(),
                            null,
                            "",
                            secondScreenEnabled,
                            adjustResize,
                            useSecondScreen,
                            actionMenu,
                            false,
                            isModal,
                            webFragmentContext
                        ).toBundle()
                        var parent: Fragment? = parentFragment
                        while (parent != null && parent !is MultiIssueContentPresenterFragment) {
                            parent = parent.parentFragment
                        }
                        val multiIssueContentPresenterFragment = parent as MultiIssueContentPresenterFragment?
                        multiIssueContentPresenterFragment?.showFragment(fragment)
                    }
                    STOpenFileAction.Target.EXTERNAL -> {
                        // A relative file becomes an issue content URI built with the context so
                        // that another app can open it with the read grant set in openExternalUrl.
                        val externalUri = if (contentUri.scheme.isNullOrBlank()) {
                            IssueContentUris.buildIssueContentUri(
                                context,
                                IssueUrls.toIssueId(contentId),
                                url.substringAfterLast('/')
                            )
                        } else contentUri
                        openExternalUrl(externalUri)
                    }
                    else -> return
                }
            }
        }
    }

    /**
     * On every scroll frame, hands each StorytellingFragment child a new, empty Rect as its stage
     * bounds.
     */
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {
        val fragments = childFragmentManager.fragments
        val stageBounds = Rect()
        for (fragment in fragments) {
            if (fragment is StorytellingFragment) {
                fragment.setStageBounds(stageBounds)
            }
        }
    }

    /**
     * Patterns are tested in a fixed order: share, share issue, page by alias, index and id, ToC,
     * share page, then bookmark and element jump. The open-page branches report the URL as handled
     * even if no page matches.
     */
    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        val actionUri = actionUrl.actionUri
        val actionUrlString = actionUri.toString()
        val openPageByIdMatcher = ResourceIdsPatterns.OPEN_PAGE_BY_ID.matcher(actionUrlString)
        val openPageByAliasMatcher = ResourceIdsPatterns.OPEN_PAGE_BY_ALIAS.matcher(actionUrlString)
        val openPageByIndexMatcher = ResourceIdsPatterns.OPEN_PAGE_BY_INDEX.matcher(actionUrlString)
        val addBookmarkMatcher = ResourceIdsPatterns.ADD_BOOKMARK.matcher(actionUrlString)
        val sharePageMatcher = ResourceIdsPatterns.SHARE_PAGE.matcher(actionUrlString)
        val shareIssueMatcher = ResourceIdsPatterns.SHARE_ISSUE.matcher(actionUri.toString())
        val shareMatcher = ResourceIdsPatterns.SHARE.matcher(actionUri.toString())
        val contentBundle = issuePagerConfiguration.contentBundle
        val index = contentBundle.index
        // Generic share runs only while the ToC is available; otherwise the URL falls through to
        // the later checks.
        if (shareMatcher.matches() && isTocAvailable()) {
            val issue = pagerAdapter?.issue
            val content = getCurrentContent()
            if (issue != null && content != null) {
                shareContent(issue, content)
            }
            return true
        }
        if (shareIssueMatcher.matches() && issuePagerConfiguration.isSharingEnabled && isTocAvailable()) {
            val issue = pagerAdapter?.issue
            if (issue != null) {
                shareIssue(issue)
            }
            return true
        }
        if (openPageByAliasMatcher.matches()) {
            val content = index.findContentByAlias(openPageByAliasMatcher.group(1))
            if (content != null) {
                openPage(content)
            }
            return true
        }
        if (openPageByIndexMatcher.matches()) {
            // A non-numeric index means the URL is not handled.
            val pageIndex = openPageByIndexMatcher.group(1)?.toIntOrNull() ?: return false
            val content = index.findContentByPageIndex(pageIndex)
            if (content != null) {
                openPage(content)
            }
            return true
        }
        if (openPageByIdMatcher.matches()) {
            val content = index.findContentById(openPageByIdMatcher.group(1))
            if (content != null) {
                openPage(content)
            }
            return true
        }
        if (ResourceIdsPatterns.SHOW_TOC.matcher(actionUrlString).matches()) {
            val navigation = ContentBundleUtils.getNavigation(contentBundle)
            // The popup opens only when the navigation has more than one node; otherwise the URL
            // is still reported as handled.
            if (navigation != null && navigation.navigationNodes.size > 1) {
                showTocPopup()
            } else {
                logger.debug { "No ToC available for: " + issuePagerConfiguration.contentName }
            }
            return true
        }
        // A share-page URL never reaches the bookmark or jump checks: if the page cannot be
        // shared, the method returns false.
        if (sharePageMatcher.matches()) {
            val pageAlias = sharePageMatcher.group(1) ?: return false
            if (sharePageByAlias(getCurrentContent(), pageAlias)) {
                return true
            }
        } else {
            if (addBookmarkMatcher.matches()) {
                addBookmark()
                return true
            }
            if (handleJumpToElementAction(actionUri)) {
                return true
            }
        }
        return false
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Opens the returned page when request code 1 succeeds with a non-negative "index" extra
        // that matches a page.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("index")) {
            val pageIndex = data.getIntExtra("index", -1)
            if (pageIndex > -1) {
                val content = contentBundleLazy.index.findContentByPageIndex(pageIndex) ?: return
                openPage(content)
            }
        }
    }

    /**
     * Recomputes the popup's size and position after rotation or a resize.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val popup = tocPopupWindow
        if (popup != null) {
            val popupDimensions = computeDimensionsForToc()
            popup.updatePosition(computePopupPosition(popupDimensions), popupDimensions)
        }
    }

    /**
     * Keeps the saved state for setIssue, enables the options menu and creates the adapter with
     * the injected fragment factory.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedBundle = savedInstanceState
        setHasOptionsMenu(true)
        pagerAdapter = StorytellingPagerAdapter(
            this,
            storytellingFragmentFactory
        )
    }

    /**
     * Once scrolling settles, every StorytellingFragment child gets a new empty Rect as its stage
     * bounds.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            val fragments = childFragmentManager.fragments
            val stageBounds = Rect()
            for (fragment in fragments) {
                if (fragment is StorytellingFragment) {
                    fragment.setStageBounds(stageBounds)
                }
            }
        }
    }

    /**
     * Runs again on each invalidateOptionsMenu, so print and bookmark visibility, and the bookmark
     * icon, are carried over from the previous items. Share and ToC start hidden until
     * onPrepareOptionsMenu updates them, and the print item exists only when show_print is set.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.issue_pager, menu)
        if (resources.getBoolean(R.bool.show_print)) {
            val previousMenuItemPrint = menuItemPrint
            menuItemPrint = menu.findItem(R.id.print).apply {
                isVisible = previousMenuItemPrint?.isVisible ?: false
                setMenuItemIcon(
                    this,
                    R.bool.use_original_print_icon,
                    R.drawable.ic_menu_print,
                    R.drawable.ic_menu_print_original
                )
            }
        }
        menuItemShare = menu.findItem(R.id.share).apply {
            isVisible = false
            setMenuItemIcon(
                this,
                R.bool.use_original_share_icon,
                R.drawable.ic_menu_share,
                R.drawable.ic_menu_share_original
            )
        }
        val previousMenuItemBookmark = menuItemBookmark
        menuItemBookmark = menu.findItem(R.id.bookmark).apply {
            // Starts disabled; it is enabled once the bookmark observer first emits.
            isEnabled = false
            isVisible = previousMenuItemBookmark?.isVisible
                ?: (issuePagerConfiguration.isBookmarkable && !issuePagerConfiguration.isPreview)
            if (previousMenuItemBookmark != null) {
                icon = previousMenuItemBookmark.icon
            } else {
                setMenuItemIcon(
                    this,
                    R.bool.use_original_bookmark_icon,
                    R.drawable.ic_menu_bookmark,
                    R.drawable.ic_menu_bookmark_original
                )
            }
        }
        menuItemToc = menu.findItem(R.id.toc).apply {
            isVisible = false
            setMenuItemIcon(
                this,
                R.bool.use_original_toc_icon,
                R.drawable.ic_menu_toc,
                R.drawable.ic_menu_toc_original
            )
        }
    }

    /**
     * Cancels the menu scope for good, whereas onDetach and view destruction only cancel its
     * children.
     */
    override fun onDestroy() {
        menuScope.cancel()
        super.onDestroy()
    }

    override fun onDetach() {
        job.cancelChildren()
        super.onDetach()
    }

    /**
     * In-issue navigation adds excluded pages to the back stack, so the back button returns to the
     * pager.
     */
    private fun openPage(content: Content) {
        showContentPage(content, true, null)
    }

    private fun openPageAtElement(content: Content, target: JumpToElementTarget?) {
        showContentPage(content, true, target)
    }

    private fun showMultiPageShare(pageId: String) {
        FragmentUtils.showDialog(childFragmentManager, MultiPageShareDialogFragment.TAG) {
            MultiPageShareDialogFragment.createInstance(pageId)
        }
    }

    internal fun showPrintErrorToast() {
        showToast(R.string.print_error)
    }

    internal fun showShareErrorToast() {
        showToast(R.string.share_error)
    }

    fun reload() {
        viewModel.reload()
    }

    fun retry() {
        viewModel.retry()
    }

    fun showPage(pageIndex: Int) {
        jumpToPageIndex(pageIndex)
    }

    override val contentPresenter: ContentPresenter get() {
        return presenterContext.contentPresenter
    }

    override fun injectFragment(fragment: StorytellingFragment) {
    }

    /**
     * Throws IllegalStateException when no page is shown.
     */
    override suspend fun loadContent(): Content {
        return checkNotNull(getCurrentContent()) { "No page available" }
    }

    override fun onPageSelected(position: Int) {
        requireActivity().invalidateOptionsMenu()
    }

    override suspend fun loadIssue(): Issue {
        return checkNotNull(pagerAdapter?.issue) { "No issue available" }
    }

    /**
     * Drawing the view has to happen on the main thread, so the screenshot is taken there even
     * when the caller is elsewhere.
     */
    override suspend fun loadThumbnail(): Bitmap? {
        return withContext(Dispatchers.Main) {
            createScreenshot()
        }
    }

    /**
     * KLogging provides the logger used throughout the class.
     */
    companion object : KLogging() {
        val EXTERNAL_FRAGMENT = "EXTERNAL_FRAGMENT"

        /**
         * Packs the arguments that the lazy properties, StorytellingModule and setIssue read back.
         * The ToC style is stored as its ordinal, so reordering TocStyle changes how saved
         * arguments decode, and "initial_page" is added only when given.
         */
        fun newInstance(
            baseIssue: Issue,
            contentBundle: ContentBundle,
            disableTocMenuButton: Boolean,
            tocStyle: TocStyle,
            tocPageLabelsEnabled: Boolean,
            isForceContentSharingEnabled: Boolean,
            contentShareIconDisabled: Boolean,
            initialPage: OpenContentParams.InitialIssueInfo.InitialPageInfo?
        ): IssuePagerFragment {
            val fragment = IssuePagerFragment()
            val arguments = Bundle()
            arguments.putString("ARG_ISSUE_ID", baseIssue.id)
            arguments.putString("ARG_CONTENT_ID", baseIssue.contentId)
            arguments.putString("ARG_CONTENT_NAME", baseIssue.name)
            arguments.putInt("ARG_CONTENT_VERSION", baseIssue.version)
            arguments.putParcelable("ARG_CONTENT_BUNDLE", contentBundle)
            arguments.putBoolean("ARG_DISABLE_TOC_BUTTON", disableTocMenuButton)
            arguments.putInt("ARG_TOC_STYLE", tocStyle.ordinal)
            arguments.putBoolean("ARG_TOC_PAGE_LABELS_ENABLED", tocPageLabelsEnabled)
            arguments.putBoolean("ARG_PREVIEW", baseIssue.isPreview)
            arguments.putBoolean("ARG_FORCE_CONTENT_SHARING_ENABLED", isForceContentSharingEnabled)
            arguments.putBoolean("ARG_CONTENT_SHARE_ICON_DISABLED", contentShareIconDisabled)
            if (initialPage != null) {
                arguments.putParcelable("initial_page", initialPage)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}
