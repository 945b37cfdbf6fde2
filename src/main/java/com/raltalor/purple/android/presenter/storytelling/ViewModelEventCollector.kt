package com.raltalor.purple.android.presenter.storytelling

import kotlinx.coroutines.flow.FlowCollector
import tracking.TrackingEvent
import util.exhaustive

/**
 * Turns each view state from the view model into calls on the fragment, so it must be collected
 * where the fragment's views are usable.
 */
internal class ViewModelEventCollector(
    private val fragment: IssuePagerFragment
) : FlowCollector<IssuePagerFragmentViewModel.ViewState> {

    override suspend fun emit(value: IssuePagerFragmentViewModel.ViewState) {
        when (value) {
            IssuePagerFragmentViewModel.ViewState.Idle -> {
                fragment.showPagesLoading()
            }

            is IssuePagerFragmentViewModel.ViewState.Loaded -> {
                val issue = value.issue
                // A null adapter or adapter issue means no issue was shown yet, so this emission
                // counts as the first load.
                val hasIssueBefore = (fragment.pagerAdapter?.issue != null)
                // A Loaded that arrives after an issue is already shown redisplays the content
                // without sending another tracking event.
                if (!hasIssueBefore) {
                    // track only on first load
                    with(fragment.openContentParams.tracking) {
                        // Tracking runs before displayContent, so the adapter's issue is still the
                        // old one when this check is made.
                        fragment.trackingManager.track(TrackingEvent(type, issue, optionalParams))
                    }
                }
                fragment.displayContent(issue)
                fragment.updateTocState(value.pageData)
            }

            is IssuePagerFragmentViewModel.ViewState.Error -> {
                fragment.showError(value.throwable)
            }
        }.exhaustive
    }
}
