/*
 * Handlers are added and removed at runtime, and their patterns are combined into one flow. A url
 * can be handled by suspending, by queuing a menu url, or by blocking the caller.
 */
package com.raltalor.purple.android.actionurls

import java.util.regex.Pattern
import kotlinx.coroutines.flow.Flow

/**
 * Dispatches action urls to the registered [ActionUrlHandler]s.
 */
interface ActionUrlManager {

    /** The patterns of all registered handlers together. */
    val supportedActionUrlsFlow: Flow<List<Pattern>>

    /**
     * An added handler contributes its patterns to supportedActionUrlsFlow until
     * removeActionUrlHandler takes it out.
     */
    fun addActionUrlHandler(actionUrlHandler: ActionUrlHandler)

    fun removeActionUrlHandler(actionUrlHandler: ActionUrlHandler)

    /** The badge count of the first handler that knows [targetUrl], or null. */
    fun getBadgeCountForTargetUrl(targetUrl: String): Flow<Int>?

    /**
     * @return true if a handler took the action url
     */
    suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean

    /**
     * Handles a menu action url later on the main thread.
     *
     * @return true if the url is a menu url and was dispatched
     */
    fun handleActionUrlAsync(actionUrl: ActionUrl): Boolean

    /** Handles the action url on the main thread, blocking the caller until it is done. */
    fun handleActionUrlBlocking(actionUrl: ActionUrl): Boolean
}
