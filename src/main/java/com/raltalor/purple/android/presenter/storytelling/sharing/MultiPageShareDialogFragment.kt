/*
 * Shows an issue's pages as a grid of selectable thumbnails and shares the texts of the chosen
 * pages in one share intent. In onAttach, a component from the parent fragment or host context is
 * passed this fragment to inject before super.onAttach. onCreate then reads
 * issuePagerConfiguration, which nothing in this class assigns, and builds the page list with the
 * requested page preselected. setupView wires the grid, the share button and its selection-driven
 * alpha, and reruns against a freshly inflated layout in the same frame after a configuration
 * change. The dialog closes when the share activity returns with request code 1005.
 */
package com.raltalor.purple.android.presenter.storytelling.sharing

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import storytelling.IssuePagerFragmentComponent
import app.issue.PagerConfig
import app.issue.StorytellingComponentProvider
import app.ui.ResultDialogFragment
import app.logging.CompanionBase
import com.raltalor.purple.android.R.id as IdResources
import com.raltalor.purple.android.R.layout as LayoutIds
import app.sharing.ShareIntents
import app.sharing.MultiSharePage as ShareItem
import app.sharing.ShareMessageResolver
import util.DeviceUtils
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A dialog fragment that shows the issue's page thumbnails in a grid, from which several pages can be selected
 * and shared together.
 */
class MultiPageShareDialogFragment : ResultDialogFragment() {

    companion object : CompanionBase() {
        private const val ARG_PAGE_ID = "ARG_PAGE_ID"

        @JvmField
        val TAG: String = MultiPageShareDialogFragment::class.java.simpleName

        /**
         * The page id travels in the arguments Bundle, so it is still there when the fragment is
         * recreated; onCreate reads it back and fails if it is missing.
         */
        fun createInstance(pageId: String): MultiPageShareDialogFragment {
            return MultiPageShareDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PAGE_ID, pageId)
                }
            }
        }
    }

    /**
     * Assigned in onCreateView and reused by onConfigurationChanged, which swaps its only child
     * instead of replacing the fragment's view.
     */
    private lateinit var frameLayout: FrameLayout

    private lateinit var initialPageId: String

    /**
     * The list of pages that are displayed
     */
    lateinit var pages: List<ShareItem>

    /**
     * Builds the share text of a page.
     */
    lateinit var sharingManager: ShareMessageResolver

    /**
     * Configuration of the issue whose pages are shared.
     */
    lateinit var issuePagerConfiguration: PagerConfig

    /**
     * Built lazily on the first setupView, so context and the pages from onCreate already exist;
     * the same instance, with its selection state, is reused after a configuration change.
     */
    private val pagesAdapter: MultiPageShareAdapter by lazy {
        MultiPageShareAdapter(
            context = requireContext(),
            issueId = issuePagerConfiguration.issueId,
            items = pages
        )
    }

    /**
     * A parent fragment that provides the component wins over the context; if neither provides it,
     * attaching fails with IllegalStateException.
     */
    private fun resolveHostCallbacks(context: Context): IssuePagerFragmentComponent {
        return when {
            parentFragment is StorytellingComponentProvider ->
                (parentFragment as StorytellingComponentProvider).issuePagerFragmentComponent
            context is StorytellingComponentProvider -> context.issuePagerFragmentComponent
            else -> throw IllegalStateException(
                "Unknown parent fragment or context for " +
                    "${MultiPageShareDialogFragment::class.java.`package`?.name ?: ""}." +
                    "${MultiPageShareDialogFragment::class.java.simpleName}: $parentFragment / $context"
            )
        }
    }

    private fun setupView(view: View) {
        // Clicks on the given root view close the dialog.
        view.setOnClickListener {
            dismiss()
        }
        // Columns come from the current orientation, so a rerun of setupView after rotation picks
        // up the new count.
        val gridLayoutManager = GridLayoutManager(
            context, computeGridSpanCount(resources.configuration.orientation), RecyclerView.VERTICAL, false
        )
        val recycler = view.findViewById<RecyclerView>(IdResources.pagesGrid)
        recycler.layoutManager = gridLayoutManager
        recycler.adapter = pagesAdapter
        val shareButton = view.findViewById<View>(IdResources.shareButton)
        shareButton.setOnClickListener { shareSelectedPages(it) }
        // If layout has already happened, scroll now; otherwise wait for the first layout pass.
        // For example, with the initial page at index 4, item 4 is placed at the top edge.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            gridLayoutManager.scrollToPositionWithOffset(selectedIndex(), 0)
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing the listener first keeps later layout passes from scrolling back to
                    // the selected page.
                    view.removeOnLayoutChangeListener(this)
                    gridLayoutManager.scrollToPositionWithOffset(selectedIndex(), 0)
                }
            })
        }
        // Alpha 1 when at least one page is selected, 0.6 otherwise; the button stays clickable,
        // and shareSelectedPages simply returns when nothing is selected.
        pagesAdapter.hasSelectionUpdates()
            .onEach { hasSelectedPages ->
                shareButton.alpha = when (hasSelectedPages) {
                    true -> 1f
                    false -> 0.6f
                }
            }
            .launchIn(lifecycleScope)
    }

    private fun selectedIndex(): Int {
        // Returns the first selected item's position in adapter order, or -1 if none is selected.
        return pagesAdapter.items.indexOfFirst { it.selected }
    }

    private fun shareSelectedPages(view: View) {
        // Texts follow adapter order, not the order in which pages were selected.
        val sharingTexts = pagesAdapter.items.filter { it.selected }.map { item ->
            sharingManager.buildShareMessageFromProperties(
                pageId = item.pageId,
                pageAlias = item.pageAlias,
                sharingProperties = item.sharingProperties,
                issueId = issuePagerConfiguration.issueId
            )
        }
        // Nothing selected: there is nothing to share
        if (sharingTexts.isEmpty()) {
            return
        }
        // Texts are joined with newlines, e.g. "A", "B", "C" become "A\nB\nC"; a single text is
        // returned unchanged. reduce throws on an empty list, which is why the empty check comes
        // first.
        val sharingMessage = sharingTexts.reduce { message, text -> message + "\n" + text }
        launchShareIntent(sharingMessage)
    }

    private fun launchShareIntent(sharingMessage: String) {
        // Any exception from building or starting the intent is only logged, and the dialog stays
        // open.
        try {
            // Must match the code checked in onActivityResult.
            val requestCode = 1005
            val intent = ShareIntents.createShareIntent(sharingMessage, requireActivity())
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            logger().debug { "No activity to handle the share intent" }
        }
    }

    override fun onStart() {
        /*
         * Let the dialog window fill the width, wrap its content's height and drop its default background.
         */
        super.onStart()
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.setBackgroundDrawable(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView(view)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the fields are set before onCreate uses them.
        val issueComponent = resolveHostCallbacks(context)
        registerHostCallbacks(issueComponent)
        super.onAttach(context)
    }

    private fun registerHostCallbacks(issueComponent: IssuePagerFragmentComponent) {
        issueComponent.inject(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        /*
         * In case of configuration change, we create a new view for the dialog, so the grid follows the new
         * orientation too.
         */
        frameLayout.removeAllViews()
        // setupView receives the frame, not this view; findViewById still reaches the new child's
        // grid and button, and the dismiss click is set on the frame.
        val view = LayoutInflater.from(context).inflate(LayoutIds.multiPageShareDialog, null, false)
        frameLayout.addView(view)
        setupView(frameLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the page whose id equals this one starts selected; if the filter below drops that
        // page, because the issue is not downloadable and the page has no sharing properties, no
        // page starts selected.
        initialPageId = requireArguments().getString(ARG_PAGE_ID)!!

        /*
         * Take every page of the bundle when the issue is downloadable, otherwise only the pages with sharing
         * properties.
         */
        pages = issuePagerConfiguration.bundle.index.contents.asSequence().filter { content ->
            issuePagerConfiguration.isDownloadable || content.sharing != null
        }.map { content ->
            ShareItem(
                pageId = content.id,
                pageAlias = content.alias,
                pageLabel = content.pageLabel,
                pageIndex = content.pageIndex,
                sharingProperties = content.sharing,
                thumbnailUrl = content.thumbnailUrl,
                selected = content.id == initialPageId,
            )
        }.toList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        /*
         * The layout is wrapped in a frame so that it can be replaced on configuration changes.
         */
        frameLayout = FrameLayout(requireActivity())
        // Inflated without a parent, so the frame alone decides its layout parameters.
        val view = LayoutInflater.from(context).inflate(LayoutIds.multiPageShareDialog, null, false)
        frameLayout.addView(view)
        return frameLayout
    }

    private fun computeGridSpanCount(orientation: Int): Int {
        /*
         * Tablet portrait: 2 items
         * Tablet landscape: 5 items
         * Phone portrait: 5 items
         * Phone landscape: 3 items
         */
        val isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT
        // Example: a phone in landscape matches none of the first three branches and gets 3
        // columns.
        val isTablet = DeviceUtils.isTablet(requireContext())
        return when {
            isTablet && isPortrait -> 2
            isTablet.not() && isPortrait -> 5
            isTablet && isPortrait.not() -> 5
            else -> 3
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code closes the dialog, including a cancelled share; dismissAllowingStateLoss
        // avoids the exception dismiss raises once state has been saved.
        if (requestCode == 1005) {
            dismissAllowingStateLoss()
        }
    }
}
