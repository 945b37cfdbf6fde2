/*
 * Shows the issues of one open request as pages of a ViewPager. onAttach builds a per-request
 * component from the activity and injects this fragment. onViewCreated then collects the view
 * model's state and installs a fresh adapter whenever a Loaded state arrives. The selected issue
 * lives in the view model. Swipes and goToIssueAtIndex both write it, and issueChanges reports
 * later changes to it. Other fragments can be stacked over the pager with showFragment.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.issue.GenericViewModelFactory
import app.issue.IssueFragmentFactory
import app.issue.MultiIssueContentPresenterFragmentArgs
import app.issue.OnIssueChangedEvent
import app.issue.StorytellingPresenterComponent
import com.raltalor.purple.android.MainActivity
import com.raltalor.purple.android.R
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.tracking.TrackingDispatcher
import kiosk.Issue
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The content presenter that the app's openContent destination shows: the issues of the open
 * request side by side in a pager, one content loader each, which loads its issue and shows its
 * pages. Web pages opened from a page are shown over the pager.
 */
class MultiIssueContentPresenterFragment : Fragment(R.layout.multi_issue_content_presenter), MultiIssuePager {

    /**
     * This and the other injected fields are set in onAttach by component.inject, so they must not
     * be read before the fragment is attached.
     */
    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var menuManager: AppMenuManager

    @Inject
    lateinit var issueContentManager: IssueContentManager

    @Inject
    lateinit var presenterMode: PresenterMode

    @Inject
    lateinit var storytellingFragmentFactory: IssueFragmentFactory

    @Inject
    lateinit var trackingManager: TrackingDispatcher

    @Inject
    lateinit var viewModelFactory: GenericViewModelFactory<MultiIssueContentPresenterFragmentViewModel>

    /**
     * Built in onAttach from the request's arguments; each attach builds a new one.
     */
    private lateinit var component: StorytellingPresenterComponent

    /**
     * Lazy, and first read in onAttach; requireArguments throws if the fragment was created
     * without arguments.
     */
    private val args by lazy { MultiIssueContentPresenterFragmentArgs.fromBundle(requireArguments()) }

    /**
     * Lazy because viewModelFactory is only injected in onAttach. The first read happens in
     * onViewCreated, when the factory is already set.
     */
    private val viewModel: MultiIssueContentPresenterFragmentViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[MultiIssueContentPresenterFragmentViewModel::class.java]
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment holds no views between
     * view lifetimes; callers get null-safe no-ops meanwhile.
     */
    private var pager: ViewPager? = null

    private var progress: View? = null

    /**
     * Stays empty until a Loaded state arrives, so pageCount is 0 while the issues load.
     */
    override var issues: List<Issue> = emptyList()
        private set

    override val selectedIndex: Int
        get() = viewModel.selectedIndex.value

    /**
     * Falls back to the view model's index when there is no view, so it stays meaningful while the
     * fragment has no pager.
     */
    override val pagePosition: Int
        get() = pager?.currentItem ?: selectedIndex

    override val pageCount: Int
        get() = issues.size

    /**
     * drop(1) skips the StateFlow's current value, so only later selections emit. Selecting the
     * same index twice emits once, because a StateFlow ignores equal values.
     */
    override val issueChanges: Flow<OnIssueChangedEvent>
        get() = viewModel.selectedIndex.drop(1).map { OnIssueChangedEvent(it) }

    /**
     * The presenter's component, built for the open request and the presenter named in the
     * request's extras ("content_presenter").
     */
    fun multiIssueComponent(): StorytellingPresenterComponent = component

    override fun onAttach(context: Context) {
        // The cast fails if the host activity is not MainActivity. A missing "content_presenter"
        // extra passes null as the presenter name.
        component = (requireActivity() as MainActivity).purpleActivityComponent.sharedFactory()
            .setParams(args.openContentParams)
            .setContentPresenterName(args.optionalExtras.getString("content_presenter"))
            .build()
        // Injection runs before super.onAttach, so the injected fields are set for every lifecycle
        // callback that follows.
        component.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progress = view.findViewById(R.id.multiIssueProgress)
        val issuePager = view.requireViewById<ViewPager>(R.id.issuePager)
        pager = issuePager
        // User swipes write the new position into the view model, which drives issueChanges.
        issuePager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                viewModel.select(position)
            }
        })
        // Collection is bound to the view's lifecycle and stops in onDestroyView; a recreated view
        // starts collecting again and gets the current state.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                if (state is MultiIssueContentPresenterFragmentViewModel.State.Loaded) {
                    issues = state.issues
                    // Each Loaded state replaces the adapter. The selected index is applied after
                    // this, so a recreated view returns to the issue the view model kept, e.g.
                    // index 2 after a rotation.
                    issuePager.adapter = IssuesAdapter(state.issues)
                    issuePager.currentItem = viewModel.selectedIndex.value
                }
            }
        }
    }

    override fun onDestroyView() {
        pager = null
        progress = null
        super.onDestroyView()
    }

    /**
     * The page listener also calls select with the same index; the StateFlow ignores the repeat,
     * so one change is emitted. Without a view only the view model is updated.
     */
    override fun goToIssueAtIndex(index: Int) {
        pager?.currentItem = index
        viewModel.select(index)
    }

    fun hideProgress() {
        // Does nothing when there is no view.
        progress?.isVisible = false
    }

    /**
     * Shows the fragment over the pager; back returns to the pager.
     */
    fun showFragment(fragment: Fragment) {
        // The fragment is added to the child back stack, so back pops it and shows the pager
        // again; it lives in this fragment's overlayContainer.
        childFragmentManager.beginTransaction()
            .add(R.id.overlayContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Only the shown issue's fragment reaches RESUMED. Off-screen ones are saved and destroyed by
     * the state adapter and rebuilt through getItem.
     */
    private inner class IssuesAdapter(private val pagerIssues: List<Issue>) :
        FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = pagerIssues.size

        /**
         * Creates a new content loader fragment each time the adapter needs the page at this
         * position.
         */
        override fun getItem(position: Int): Fragment =
            storytellingFragmentFactory.createContentLoaderFragment(pagerIssues[position])
    }
}
