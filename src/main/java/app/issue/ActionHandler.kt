/*
 * Routes a page's widget actions: the default onAction passes only STAction instances to
 * onStorytellingAction, and the preview, loading and error callbacks do nothing unless an
 * implementer overrides them.
 */
package app.issue

import com.raltalor.purple.storytellingengine.android.widget.action.STAction
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction

/**
 * The fragment that hosts storytelling pages: it carries out their actions (open a page, a URL,
 * a file) and hears about their loading.
 */
interface ActionHandler {

    fun onStorytellingAction(storytellingAction: STAction)

    /**
     * Actions passed on by a page; the app's own actions are carried out.
     */
    fun onAction(action: WidgetAction) {
        if (action is STAction) {
            onStorytellingAction(action)
        }
    }

    /**
     * The button of a preview page's overlay was tapped.
     */
    fun onPreviewAction(archivedContent: Boolean) {}

    fun onLoadStarted() {}

    fun onLoadFinished() {}

    fun onError() {}
}
