/*
 * Applies each view state from the view model to the fragment. Idle shows progress, and loaded
 * tracks a first view and then installs the issue and its table of contents. Error passes the
 * throwable to the error display.
 */
package com.raltalor.purple.android.presenter.storytelling

import kotlinx.coroutines.flow.FlowCollector
import app.analytics.events.TrackContentEvent
import util.exhaustive

internal class ViewModelEventCollector(
    private val fragment: IssuePagerFragment
) : FlowCollector<IssuePagerFragmentViewModel.ViewState> {

    override suspend fun emit(value: IssuePagerFragmentViewModel.ViewState) {
        when (value) {
            IssuePagerFragmentViewModel.ViewState.Idle -> {
                fragment.showProgress()
            }

            is IssuePagerFragmentViewModel.ViewState.Loaded -> {
                val issue = value.issue
                // A missing adapter and an adapter that has no issue both count as having no
                // earlier issue, so either case triggers tracking.
                val hasIssueBefore = (fragment.pagerAdapter?.issue != null)
                if (!hasIssueBefore) {
                    // track only on first load
                    with(fragment.openContentParams.tracking) {
                        // Tracking runs before setIssue, so the adapter's issue is still the
                        // old one when this check is made.
                        fragment.trackingManager.trackView(TrackContentEvent(type, issue, optionalParams))
                    }
                }
                fragment.setIssue(issue)
                // The table of contents state arrives with every loaded state and is applied on
                // each load, not only the first one.
                fragment.setTocState(value.tocConfiguration)
            }

            is IssuePagerFragmentViewModel.ViewState.Error -> {
                // The throwable goes to the fragment unchanged, with no logging here.
                fragment.showError(value.throwable)
            }
        }.exhaustive
    }
}
