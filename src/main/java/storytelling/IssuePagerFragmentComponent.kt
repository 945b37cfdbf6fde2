/*
 * Injects the issue pager fragment, its storytelling pages and its multi-page share dialog from
 * one component.
 */
package storytelling

import app.issue.StorytellingModule
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment
import com.raltalor.purple.android.presenter.storytelling.PresenterStorytellingFragment
import com.raltalor.purple.android.presenter.storytelling.sharing.MultiPageShareDialogFragment

/**
 * Component of one issue pager fragment; its pages and share dialog are injected from it.
 */
interface IssuePagerFragmentComponent {

    fun inject(fragment: IssuePagerFragment)

    fun inject(fragment: MultiPageShareDialogFragment)

    fun inject(fragment: PresenterStorytellingFragment)

    /**
     * Receives the pager fragment itself and a StorytellingModule before build();
     * ContentLoaderComponent hands out this builder.
     */
    interface Builder {
        fun issuePagerFragment(issuePagerFragment: IssuePagerFragment): Builder

        fun issuePagerFragmentViewModelModule(issuePagerFragmentViewModelModule: StorytellingModule): Builder

        fun build(): IssuePagerFragmentComponent
    }
}
