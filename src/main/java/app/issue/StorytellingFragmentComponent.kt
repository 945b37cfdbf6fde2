/*
 * Declares an injection component that fills in the storytelling presenter fragment, the issue
 * pager fragment and the multi-page share dialog. It is built through a Builder that takes a
 * StorytellingModule and an IssuePagerFragment before build.
 */
package app.issue

import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment
import com.raltalor.purple.android.presenter.storytelling.PresenterStorytellingFragment
import com.raltalor.purple.android.presenter.storytelling.sharing.MultiPageShareDialogFragment

interface StorytellingFragmentComponent {

    fun injectPresenter(presenterStorytellingFragment: PresenterStorytellingFragment)

    fun injectIssuePager(issuePagerFragment: IssuePagerFragment)

    fun injectShareDialog(multiPageShareDialogFragment: MultiPageShareDialogFragment)

    interface Builder {
        fun fragmentModule(storytellingModule: StorytellingModule): Builder
        fun issuePagerFragment(issuePagerFragment: IssuePagerFragment): Builder

        fun build(): StorytellingFragmentComponent
    }
}
