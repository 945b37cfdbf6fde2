/*
 * Supplies presenter objects from their collaborators: a named ContentPresenter looked up in a
 * PresenterManager, that presenter's PresenterMode, and a PresenterService.
 */
package app.issue

import dependencies.PresenterDependencies
import presenter.PresenterService
import presenter.PresenterManager
import com.raltalor.purple.android.presenter.ContentPresenter
import com.raltalor.purple.android.presenter.storytelling.PresenterMode
import com.raltalor.purple.android.presenter.storytelling.StorytellingContentPresenter

class PresenterModule {

    fun providePresenterMode(contentPresenter: ContentPresenter): PresenterMode {
        // The cast throws ClassCastException unless the presenter is a
        // StorytellingContentPresenter.
        return (contentPresenter as StorytellingContentPresenter).getPresenterMode()
    }

    fun providePresenter(
        name: String,
        presenterManager: PresenterManager
    ): ContentPresenter {
        // If the manager has no presenter for the name, this throws IllegalStateException instead
        // of returning null.
        return checkNotNull(presenterManager.getPresenter(name))
    }

    fun createPresenterService(presenterDependencies: PresenterDependencies): PresenterService {
        return presenterDependencies
    }
}
