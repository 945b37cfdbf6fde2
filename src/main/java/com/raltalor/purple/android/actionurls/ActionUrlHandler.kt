package com.raltalor.purple.android.actionurls

import java.util.regex.Pattern
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Handles the action urls that match one of its [supportedActionUrls]; registered with the
 * [ActionUrlManager].
 */
interface ActionUrlHandler {

    /** The patterns of the action urls this handler takes; they may change over time. */
    val supportedActionUrls: StateFlow<List<Pattern>>

    /**
     * @return true if the handler took the action url
     */
    suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean

    /**
     * The badge count to show for a menu entry pointing at [targetUrl], or null when this handler
     * does not know the url.
     */
    fun getBadgeCountForTargetUrl(targetUrl: String): Flow<Int>? = null
}
