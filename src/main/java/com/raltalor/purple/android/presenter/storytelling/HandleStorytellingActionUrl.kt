/*
 * Parses a storytelling action url and passes it to the action url manager. An open-url tracking
 * event is recorded only when the manager reports the url as handled.
 */
package com.raltalor.purple.android.presenter.storytelling

import androidx.core.net.toUri
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.actionurls.ActionUrl

internal suspend fun handleStorytellingActionUrl(
    fragment: IssuePagerFragment,
    actionUrlManager: ActionUrlManager,
    actionUrl: String,
) {
    val uri = actionUrl.toUri()
    val isHandled = actionUrlManager.handleActionUrl(ActionUrl(actionUri = uri))
    // An unhandled url is only logged at debug level and is never tracked.
    if (!isHandled) {
        IssuePagerFragment.logger.debug(ActionUrlNotHandledMessage(actionUrl))
        return
    }
    fragment.trackOpenUrl(actionUrl)
}
