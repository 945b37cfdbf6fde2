package com.raltalor.purple.android.presenter.storytelling

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each bookmark event from the view model to one toast on the fragment.
 */
internal class ViewModelStateCollector(
    private val fragment: IssuePagerFragment
) : FlowCollector<IssuePagerFragmentViewModel.BookmarkEvent> {

    override suspend fun emit(value: IssuePagerFragmentViewModel.BookmarkEvent) {
        when (value) {
            IssuePagerFragmentViewModel.BookmarkEvent.BookmarksRemoved -> {
                fragment.showShareErrorToast()
            }

            IssuePagerFragmentViewModel.BookmarkEvent.BookmarkCreated -> {
                fragment.showPrintErrorToast()
            }
        }
    }
}
