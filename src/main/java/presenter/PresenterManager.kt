/*
 * Lists the app's content presenters and looks one up by name, returning null when none matches.
 */
package presenter

import com.raltalor.purple.android.presenter.ContentPresenter

/**
 * The content presenters of the app, by name.
 */
interface PresenterManager {

    val presenters: List<ContentPresenter>

    /**
     * Null when no presenter has the name.
     */
    fun getPresenter(name: String): ContentPresenter?
}
