package com.raltalor.purple.android.presenter.storytelling

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each bookmark event from the view model to one toast on the fragment.
 */
internal class ViewModelStateCollector(
    private val fragment: IssuePagerFragment
) : FlowCollector<IssuePagerFragmentViewModel.BookmarkChange> {

    override suspend fun emit(value: IssuePagerFragmentViewModel.BookmarkChange) {
        when (value) {
            IssuePagerFragmentViewModel.BookmarkChange.Removed -> {
                fragment.showShareErrorToast()
            }

            IssuePagerFragmentViewModel.BookmarkChange.Added -> {
                fragment.showPrintErrorToast()
            }
        }
    }
}
