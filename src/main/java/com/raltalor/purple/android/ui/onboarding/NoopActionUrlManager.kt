package com.raltalor.purple.android.ui.onboarding

import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlManager
import app.logging.CompanionBase

/**
 * Only logs action URLs passed to [handleActionUrl] and reports them as handled;
 * everything else is delegated to [actionUrlManager].
 */
class NoopActionUrlManager(private val actionUrlManager: ActionUrlManager) : ActionUrlManager by actionUrlManager {
    /**
     * Always returns true, so callers treat every action URL from the page as handled and do
     * nothing further with it.
     */
    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        logger.debug { "Filtered action url $actionUrl" }
        return true
    }

    companion object : CompanionBase()
}
