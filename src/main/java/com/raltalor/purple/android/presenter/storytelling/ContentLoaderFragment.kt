/*
 * Loads one issue's content through a view model and shows either a progress spinner, an error web
 * page, or an issue pager child fragment. Construction arguments are read in onAttachContext,
 * which builds a Dagger component from the parent fragment and injects all the injected fields, so
 * nothing injected may be used earlier. onStart collects the view model's state to drive the UI.
 * onResume runs a second collection only to send open and cache tracking events. onPause saves the
 * pager's reading state. Two coroutine scopes are involved: a fragment-owned main-thread scope,
 * cancelled on detach, and the view lifecycle scope used for UI collection.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.storage.AppResourcesManager
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import com.raltalor.purple.android.extensions.IssueUtils
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import com.raltalor.purple.android.plugin.PluginManager as Plugin
import com.raltalor.purple.android.tracking.TrackingDispatcher
import com.raltalor.purple.android.ui.web.OnBackPressedHandler
import com.raltalor.purple.android.ui.web.PurpleWebViewContext
import com.raltalor.purple.android.ui.web.issuepager.IssuePagerJavaScriptInterface
import databinding.ContentLoaderBinding
import dispatchers.DefaultDispatcherProvider
import databinding.ErrorBinding
import events.ContentCacheHitEvent
import events.ContentCacheMissEvent
import app.analytics.events.ContentOpenedEvent
import content.ContentIdParser
import kiosk.Issue
import issues.IssueUrls
import app.issuecontent.IssueStorage
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.issue.BaseStorytellingFragment
import storytelling.ContentLoaderComponent
import storytelling.ContentLoaderViewModelModule
import app.issue.GenericViewModelFactory
import app.issue.IssueFragmentFactory
import com.raltalor.purple.android.presenter.storytelling.MultiIssuePager
import app.logging.CompanionBase
import com.raltalor.purple.android.R.color as ColorIds
import com.raltalor.purple.android.R.id as IdResources
import com.raltalor.purple.android.R.string as ResourceIds
import ui.ProgressTint
import util.exhaustive

/**
 * A fragment that loads an Issue and displays the [IssuePagerFragment].
 */
class ContentLoaderFragment : BaseStorytellingFragment() {

    /**
     * Bundle keys shared by newInstance, which writes them, and onAttachContext and the lazy
     * properties, which read them back.
     */
    companion object : CompanionBase() {

        private const val ARG_ISSUE_ID = "ARG_ISSUE_ID"
        private const val ARG_CONTENT_ID = "ARG_CONTENT_ID"
        private const val ARG_CONTENT_NAME = "ARG_CONTENT_NAME"
        private const val ARG_CONTENT_VERSION = "ARG_CONTENT_VERSION"
        private const val ARG_CONTENT_ALIAS = "ARG_CONTENT_ALIAS"
        private const val ARG_TOC_STYLE = "ARG_TOC_STYLE"
        private const val ARG_TOC_PAGE_LABELS_ENABLED = "ARG_TOC_PAGE_LABELS_ENABLED"
        private const val ARG_PREVIEW = "ARG_PREVIEW"
        private const val ARG_FORCE_CONTENT_SHARING_ENABLED = "ARG_FORCE_CONTENT_SHARING_ENABLED"
        private const val ARG_CONTENT_SHARE_ICON_DISABLED = "ARG_CONTENT_SHARE_ICON_DISABLED"

        /**
         * Copies the issue's identifying and sharing fields into the argument bundle, so the
         * fragment can be recreated from arguments alone.
         */
        fun newInstance(
            issue: Issue,
            tocStyle: TocStyle,
            isPageLabelsEnabled: Boolean,
        ): ContentLoaderFragment = ContentLoaderFragment().apply {
            val bundle = Bundle()
            bundle.putString(ARG_ISSUE_ID, issue.id)
            bundle.putString(ARG_CONTENT_ID, issue.contentId)
            bundle.putString(ARG_CONTENT_NAME, issue.name)
            bundle.putInt(ARG_CONTENT_VERSION, issue.version)
            bundle.putString(ARG_CONTENT_ALIAS, issue.alias)
            // Stored as an ordinal and turned back with TocStyle.values() in onAttachContext, so
            // reordering the enum changes which style a saved bundle restores.
            bundle.putInt(ARG_TOC_STYLE, tocStyle.ordinal)
            bundle.putBoolean(ARG_TOC_PAGE_LABELS_ENABLED, isPageLabelsEnabled)
            bundle.putBoolean(ARG_PREVIEW, issue.isPreview)
            bundle.putBoolean(ARG_FORCE_CONTENT_SHARING_ENABLED, issue.isForceContentSharingEnabled)
            bundle.putBoolean(ARG_CONTENT_SHARE_ICON_DISABLED, issue.isContentShareIconDisabled)
            arguments = bundle
        }
    }

    /**
     * Injected fields are filled by inject in onAttachContext and throw
     * UninitializedPropertyAccessException if touched before the fragment is attached.
     */
    @Inject
    lateinit var storytellingFragmentFactory: IssueFragmentFactory

    @Inject
    lateinit var plugin: Plugin

    @Inject
    lateinit var issueContentManager: IssueContentManager

    @Inject
    lateinit var appResourcesManager: AppResourcesManager

    @Inject
    lateinit var purpleWebViewContext: PurpleWebViewContext

    @Inject
    lateinit var openContentParams: OpenContentParams

    @Inject
    lateinit var kioskContext: KioskContext

    @Inject
    lateinit var trackingManager: TrackingDispatcher

    @Inject
    lateinit var issueCleanupManager: IssueStorage

    @Inject
    lateinit var viewModelFactory: GenericViewModelFactory<ContentLoaderFragmentViewModel>

    /**
     * Built once per attach from the parent's multi-issue component and exposed read-only, so
     * other code can reach the same graph.
     */
    lateinit var contentLoaderComponent: ContentLoaderComponent
        private set
    private lateinit var contentName: String
    private lateinit var contentAlias: String
    private lateinit var tocStyle: TocStyle
    private var tocPageLabelsEnabled = false
    private var forceContentSharingEnabled = false
    private var contentShareIconDisabled = false
    /**
     * Holds a page index requested by setPagerPage while no pager child is reachable;
     * addIssueFragment resets it to -1 when it adds the pager.
     */
    private var pendingPageIndex: Int? = null

    /**
     * Throws IllegalArgumentException on first access if the arguments lack a content id.
     */
    private val contentId: String by lazy {
        requireNotNull(requireArguments().getString(ARG_CONTENT_ID)) { "No content id" }
    }

    /**
     * Uses the configured error URL only if its path exists among the app resources. Otherwise it
     * falls back to the bundled asset page. The result is computed once and cached.
     */
    private val errorUrl: String by lazy {
        val uri = resources.getString(ResourceIds.appContentErrorUrl)
        val offlineUrl = Uri.parse(uri).path
        if (!appResourcesManager.exists(offlineUrl.orEmpty())) {
            "file:///android_asset/errors/content.html"
        } else {
            uri
        }
    }

    private var errorBinding: ErrorBinding? = null

    /**
     * Valid only between onCreateView and onCustomViewDestroyed. Outside that window this throws
     * NullPointerException, which is why the progress helpers use _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * Added to the error web view so that a back action inside it leaves this screen.
     */
    private val retryListener = OnBackPressedHandler {
        findNavController().navigateUp()
    }

    private val issueId: String by lazy {
        requireNotNull(requireArguments().getString(ARG_ISSUE_ID)) { "No issue id" }
    }

    /**
     * The instance is stored under the issue id as its key and uses this fragment as the
     * ViewModelStore owner, so it survives configuration changes of this fragment.
     */
    private val viewModel: ContentLoaderFragmentViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[issueId, ContentLoaderFragmentViewModel::class.java]
    }

    /**
     * A SupervisorJob keeps one failing child from cancelling the others. cancelChildren in
     * onPause and onDestroy stops running work but leaves the scope reusable until onDetach
     * cancels it for good.
     */
    private val job = SupervisorJob()

    private val scope = createCoroutineScope(job, Dispatchers.Main)

    /**
     * Null-safe so that state updates arriving without a view do nothing instead of crashing.
     */
    @UiThread
    private fun showProgress() {
        _binding?.progress?.containerProgress?.visibility = View.VISIBLE
    }

    @UiThread
    private fun hideProgress() {
        _binding?.progress?.containerProgress?.visibility = View.GONE
    }

    /**
     * Inflates and wires the error web view only on the first failure and reuses it afterwards.
     * Each call then reloads the error page with a code describing the failure.
     */
    @UiThread
    private fun showError(error: ContentLoaderFragmentViewModel.ContentLoaderState.Failed) {
        logger.debug { "Error loading content: $error" }
        hideProgress()
        val binding = binding
        val errorBinding = errorBinding
        var variableErrorBinding = errorBinding
        if (variableErrorBinding == null) {
            variableErrorBinding = ErrorBinding.inflate(layoutInflater, binding.containerStorytellingError, true)
            val webView = variableErrorBinding.webView
            webView.init(purpleWebViewContext)
            webView.addListener(retryListener)
            // Finds the nearest ancestor that is a MultiIssuePager. It throws NullPointerException
            // if no parent in the chain is one.
            val contentIdMap = ContentIdParser.parse(contentId)
            val multiIssuePager = generateSequence<Fragment>(parentFragment) { it.parentFragment }
                .filterIsInstance<MultiIssuePager>().firstOrNull()!!
            // The page reaches this bridge as the JavaScript object _issuePager. Its retry
            // callback hides the error container and asks the view model to load again.
            webView.addJavascriptInterface(
                IssuePagerJavaScriptInterface(webView, DefaultDispatcherProvider(), contentIdMap, multiIssuePager) {
                    binding.containerStorytellingError.visibility = View.GONE
                    viewModel.retry()
                },
                "_issuePager"
            )
            this.errorBinding = variableErrorBinding
        }
        // The when is exhaustive over the Failed subtypes. Adding a subtype therefore fails
        // compilation here until it is mapped to a code.
        val errorCode = when (error) {
            ContentLoaderFragmentViewModel.ContentLoaderState.Failed.Offline -> {
                "NETWORK"
            }
            ContentLoaderFragmentViewModel.ContentLoaderState.Failed.NotEnoughFreeSpace -> {
                "INSUFFICIENT_SPACE"
            }
            ContentLoaderFragmentViewModel.ContentLoaderState.Failed.InvalidRequest -> {
                "CONTENT_NOT_AVAILABLE"
            }
            ContentLoaderFragmentViewModel.ContentLoaderState.Failed.ContentBundleLoadFailed -> {
                "CONTENT_CORRUPT"
            }
            is ContentLoaderFragmentViewModel.ContentLoaderState.Failed.UnknownError -> "UNKNOWN"
        }
        val url = Uri.parse(errorUrl).buildUpon().appendQueryParameter("errorCode", errorCode).build().toString()
        variableErrorBinding.webView.loadUrl(url)
        binding.containerStorytellingError.visibility = View.VISIBLE
    }

    @UiThread
    private fun showUnknownError(e: Throwable) {
        showError(ContentLoaderFragmentViewModel.ContentLoaderState.Failed.UnknownError(e))
    }

    @UiThread
    private fun addIssueFragment(issue: Issue, bundle: ContentBundle) {
        // Skips adding when a pager already occupies the container, so repeated Loaded states do
        // not stack fragments. It also skips once state is saved, where committing would throw
        // IllegalStateException.
        if (childFragmentManager.findFragmentById(IdResources.issueContainer) == null &&
            !childFragmentManager.isStateSaved
        ) {
            // The initial page from the open parameters applies only when they target this very
            // issue; otherwise the factory gets null.
            val initialIssue = openContentParams.initialIssue?.takeIf { it.issueId == issue.id }?.initialPage

            // The factory receives whether the issue is already downloaded, which is the negation
            // of needsDownload.
            val isIssueLoading = needsDownload(issue)
            val fragment = storytellingFragmentFactory.createIssueFragment(
                issue,
                bundle,
                isIssueLoading.not(),
                tocStyle,
                tocPageLabelsEnabled,
                forceContentSharingEnabled,
                contentShareIconDisabled,
                initialIssue
            )
            pendingPageIndex = -1
            val fragmentManager = childFragmentManager
            // Throws IllegalStateException when called off the main thread, before any transaction
            // is started.
            check(Looper.getMainLooper().thread == Thread.currentThread()) {
                "Invalid usage: Can only be called from main thread"
            }
            fragmentManager.beginTransaction().apply {
                add(IdResources.issueContainer, fragment)
            }.commit()
        }
        // Runs whether or not a fragment was added, so a Loaded state always clears the spinner.
        hideProgress()
    }

    private fun needsDownload(downloadableIssue: Issue): Boolean {
        return !viewModel.isDownloaded(downloadableIssue)
    }

    private var _binding: ContentLoaderBinding? = null

    /**
     * Stops work still running in the fragment scope; onDetach later cancels the scope itself.
     */
    override fun onDestroy() {
        job.cancelChildren()
        super.onDestroy()
    }

    /**
     * Each resume starts a new collection in the fragment scope, used only to track Loaded states.
     * onPause cancels it through cancelChildren, so at most one such collection is active at a
     * time.
     */
    override fun onResume() {
        super.onResume()
        setHasOptionsMenu(true)
        viewModel.state.onEach { state ->
            when (state) {
                is ContentLoaderFragmentViewModel.ContentLoaderState.Loaded -> trackOpenIssue(state.issue)
                else -> {}
            }.exhaustive
        }.catch {
            showUnknownError(it)
        }.launchIn(scope)
    }

    private var stateJob: Job? = null

    /**
     * Cancels any earlier collector before starting a new one, so UI updates are never applied
     * twice. The new collector also ends with the view lifecycle scope.
     */
    override fun onStart() {
        super.onStart()
        stateJob?.cancel()
        stateJob = viewModel.state.onEach { state ->
            when (state) {
                ContentLoaderFragmentViewModel.ContentLoaderState.Idle -> {
                    showProgress()
                }
                is ContentLoaderFragmentViewModel.ContentLoaderState.Loaded -> {
                    addIssueFragment(state.issue, state.contentBundle)
                }
                is ContentLoaderFragmentViewModel.ContentLoaderState.IssueNotIndexed -> {
                    findNavController().navigateUp()
                }
                is ContentLoaderFragmentViewModel.ContentLoaderState.Failed -> {
                    showError(state)
                }
                ContentLoaderFragmentViewModel.ContentLoaderState.Loading -> {
                    showProgress()
                }
            }.exhaustive
        }.catch {
            showUnknownError(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Stops UI updates while the fragment is not visible; onStart resubscribes.
     */
    override fun onStop() {
        stateJob?.cancel()
        stateJob = null
        super.onStop()
    }

    /**
     * Unless the content is a preview, saves the pager's current storytelling state, if a pager is
     * shown, before leaving the foreground.
     */
    override fun onPause() {
        job.cancelChildren()
        if (!requireArguments().getBoolean(ARG_PREVIEW, false)) {
            (childFragmentManager.findFragmentById(IdResources.issueContainer) as? IssuePagerFragment)
                ?.getStorytellingState()?.apply {
                    viewModel.saveState(this)
                }
        }
        super.onPause()
    }

    /**
     * The spinner is visible from the moment the view is created, before the first state arrives.
     */
    override fun onCustomViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCustomViewCreated(view, savedInstanceState)
        binding.progress.containerProgress.visibility = View.VISIBLE
        ProgressTint.tint(binding.progress.progressBar, ColorIds.accent)
    }

    /**
     * Detaches the listener and the JavaScript bridge and destroys the web view before dropping
     * both bindings, so the next view starts with a fresh error page.
     */
    override fun onCustomViewDestroyed() {
        super.onCustomViewDestroyed()
        errorBinding?.webView?.let {
            it.removeListener(retryListener)
            it.removeJavascriptInterface("_issuePager")
            it.destroy()
        }
        errorBinding = null

        _binding = null
    }

    /**
     * Must run before any injected field is used. It reads the arguments, requires the parent to
     * be a MultiIssueContentPresenterFragment (throwing IllegalStateException otherwise), builds
     * the component and injects.
     */
    override fun onAttachContext(context: Context) {
        requireArguments().apply {
            // A missing name becomes an empty string, and so does a missing or null alias.
            contentName = getString(ARG_CONTENT_NAME, "")
            contentAlias = getString(ARG_CONTENT_ALIAS, null).orEmpty()
            // A missing key reads as 0, which selects the first TocStyle constant.
            tocStyle = TocStyle.values()[getInt(ARG_TOC_STYLE)]
            tocPageLabelsEnabled = getBoolean(ARG_TOC_PAGE_LABELS_ENABLED)
            forceContentSharingEnabled = getBoolean(ARG_FORCE_CONTENT_SHARING_ENABLED)
            contentShareIconDisabled = getBoolean(ARG_CONTENT_SHARE_ICON_DISABLED)
        }
        check(parentFragment is MultiIssueContentPresenterFragment) { "parentFragment is not MultiIssueContentPresenterFragment" }
        contentLoaderComponent =
            (parentFragment as MultiIssueContentPresenterFragment).multiIssueComponent().contentLoaderComponentBuilder()
                .contentLoaderViewModelModule(ContentLoaderViewModelModule(contentId, contentName))
                .issueId(IssueUrls.toIssueId(contentId))
                .build()
        inject(contentLoaderComponent)
    }

    fun inject(contentLoaderComponent: ContentLoaderComponent) {
        contentLoaderComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ContentLoaderBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Ends the fragment scope permanently and asks the storage to remove this issue by its derived
     * issue id.
     */
    override fun onDetach() {
        scope.cancel()
        issueCleanupManager.removeIssue(IssueUrls.toIssueId(contentId))
        super.onDetach()
    }

    /**
     * Does nothing unless resumed and a pager is showing.
     */
    @UiThread
    fun scrollPagerToFirst() {
        if (!isResumed) return
        val fragment = childFragmentManager.findFragmentById(IdResources.issueContainer) ?: return

        if (fragment is IssuePagerFragment) {
            fragment.showPage(0)
        }
    }

    /**
     * When the fragment is not resumed or has no child, the index is remembered in
     * pendingPageIndex rather than applied. A child that is not a pager is ignored.
     */
    @UiThread
    fun setPagerPage(index: Int) {
        val fragment = if (isResumed) {
            childFragmentManager.findFragmentById(IdResources.issueContainer)
        } else {
            null
        }
        if (fragment == null) {
            pendingPageIndex = index
        } else if (fragment is IssuePagerFragment) {
            fragment.showPage(index)
        }
    }

    /**
     * Runs in the fragment's lifecycle scope. It sends a cache hit or miss event and then the
     * opened event with the tracking type from the open parameters.
     */
    private fun trackOpenIssue(issue: Issue) {
        lifecycleScope.launch {
            val isCached = viewModel.isDownloaded(issue)
            // A cache miss also marks the issue open for the issue cleanup (IssueStorage.clearIssue).
            if (isCached) {
                trackingManager.trackAction(ContentCacheHitEvent(contentId, contentName))
            } else {
                trackingManager.trackAction(ContentCacheMissEvent(contentId, contentName))
                issueCleanupManager.clearIssue(IssueUrls.toIssueId(contentId))
            }

            val tracking = openContentParams.tracking
            trackingManager.trackAction(ContentOpenedEvent(tracking.type, issue, tracking.optionalParams))
        }
    }

    /**
     * Starts from the pager's page parameters, or from an empty map if no pager is shown. It then
     * adds SHARE_NAME with its literal placeholders, sizing the map for that one extra entry.
     */
    fun getShareParameters(): Map<String, String> {
        val issueContainerFragment = childFragmentManager.findFragmentById(IdResources.issueContainer)
        val pageTrackingParams = if (issueContainerFragment is IssuePagerFragment) {
            issueContainerFragment.getContentPages()
        } else {
            mapOf()
        }
        return HashMap<String, String>(pageTrackingParams.size + 1).apply {
            putAll(pageTrackingParams)
            put("SHARE_NAME", "{{PUBLICATION_NAME}} - {{CONTENT_NAME}}")
        }
    }
}
