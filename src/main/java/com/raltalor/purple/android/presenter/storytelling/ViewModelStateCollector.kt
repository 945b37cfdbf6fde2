package com.raltalor.purple.android.presenter.storytelling

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each bookmark change from the view model to the bookmark item on the fragment.
 */
internal class ViewModelStateCollector(
    private val fragment: IssuePagerFragment
) : FlowCollector<IssuePagerFragmentViewModel.BookmarkChange> {

    override suspend fun emit(value: IssuePagerFragmentViewModel.BookmarkChange) {
        when (value) {
            IssuePagerFragmentViewModel.BookmarkChange.Removed -> {
                fragment.showBookmarkRemoved()
            }

            IssuePagerFragmentViewModel.BookmarkChange.Added -> {
                fragment.showBookmarkAdded()
            }
        }
    }
}
