/*
 * Applies each bookmark state from the view model to the fragment's bookmark menu item. Hidden,
 * disabled and enabled states turn into the item's visibility, its enabled flag, and added or
 * removed feedback.
 */
package com.raltalor.purple.android.presenter.storytelling

import kotlinx.coroutines.flow.FlowCollector
import util.exhaustive

internal class BookmarkStateCollector(
    private val fragment: IssuePagerFragment
) : FlowCollector<IssuePagerFragmentViewModel.BookmarkState> {

    override suspend fun emit(value: IssuePagerFragmentViewModel.BookmarkState) {
        when (value) {
            IssuePagerFragmentViewModel.BookmarkState.Loading -> {
                // Do nothing
            }

            IssuePagerFragmentViewModel.BookmarkState.Hidden -> {
                fragment.setBookmarkItemVisible(false)
            }

            IssuePagerFragmentViewModel.BookmarkState.Disabled -> {
                fragment.setBookmarkItemVisible(visible = true)
                // The safe call skips disabling when the menu item does not exist yet, while the
                // visibility set above still takes effect.
                fragment.menuItemBookmark?.isEnabled = false
            }

            is IssuePagerFragmentViewModel.BookmarkState.Enabled -> {
                // A non-empty bookmark list counts as added and an empty one as removed, so one
                // bookmark shows the added feedback.
                if (value.bookmarks.isNotEmpty()) {
                    fragment.showBookmarkAdded()
                } else {
                    fragment.showBookmarkRemoved()
                }
                fragment.setBookmarkItemVisible(visible = true)
            }
        }.exhaustive
    }
}
