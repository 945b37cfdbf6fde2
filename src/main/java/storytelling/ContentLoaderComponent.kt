/*
 * Injects one content loader fragment and creates the builder for the nested issue pager
 * component.
 */
package storytelling

import com.raltalor.purple.android.presenter.storytelling.ContentLoaderFragment

/**
 * Component of one content loader fragment; the pager component is built inside it.
 */
interface ContentLoaderComponent {

    fun inject(fragment: ContentLoaderFragment)

    fun issuePagerFragmentComponentBuilder(): IssuePagerFragmentComponent.Builder

    /**
     * Takes the issue id and the view model module before build() returns the component.
     */
    interface Builder {
        fun issueId(issueId: String): Builder

        fun contentLoaderViewModelModule(contentLoaderViewModelModule: ContentLoaderViewModelModule): Builder

        fun build(): ContentLoaderComponent
    }
}
