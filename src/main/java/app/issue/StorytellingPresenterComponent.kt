package app.issue

import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.presenter.storytelling.MultiIssueContentPresenterFragment
import storytelling.ContentLoaderComponent

/**
 * Component of a storytelling presenter.
 */
@Suppress("TooManyFunctions")
interface StorytellingPresenterComponent {

    /**
     * Fills the injected members of the presenter fragment.
     */
    fun inject(fragment: MultiIssueContentPresenterFragment)

    /**
     * @return The [PresenterConfig.Config] of this component.
     */
    fun getPresenterConfig(): PresenterConfig.Config

    fun contentLoaderComponentBuilder(): ContentLoaderComponent.Builder


    /**
     * Builder for the component.
     */
    interface Builder {
        /**
         * Sets the [OpenContentParams].
         */
        fun setParams(params: OpenContentParams): Builder

        /**
         * Builds a new instance of the [StorytellingPresenterComponent].
         */
        fun build(): StorytellingPresenterComponent

        /**
         * Sets the name of the content presenter.
         */
        fun setContentPresenterName(contentPresenterName: String?): Builder
    }
}
