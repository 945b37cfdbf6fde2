/*
 * Wraps an ActionUrlManager and delegates every member to it, except handleActionUrl, which first
 * checks the URL against three allowed menu patterns.
 */
package com.raltalor.purple.android.entitlement

import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.menu.MenuPatterns
import mu.KLogging

class FilteringActionUrlManager(private val actionUrlManager: ActionUrlManager) : ActionUrlManager by actionUrlManager {

    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        val actionUrlAsString = actionUrl.actionUri.toString()
        val firstMatcher = MenuPatterns.FIRST_ALLOWED_PATTERN.matcher(actionUrlAsString)
        val secondMatcher = MenuPatterns.SECOND_ALLOWED_PATTERN.matcher(actionUrlAsString)
        val thirdMatcher = MenuPatterns.THIRD_ALLOWED_PATTERN.matcher(actionUrlAsString)

        // True only for the schemes purple, pkapp and pkitem; a missing scheme becomes an empty
        // string and so never counts.
        val isCachingEnabled = (actionUrl.actionUri.scheme ?: "") in listOf("purple", "pkapp", "pkitem")
        val isNotMatching = !firstMatcher.matches() && !secondMatcher.matches() && !thirdMatcher.matches()

        // Own-scheme action urls matching none of the allowed patterns are swallowed
        return if (isCachingEnabled && isNotMatching) {
            logger.debug { "Filtered action url $actionUrlAsString" }
            // Reports the URL as handled without calling the wrapped manager, so it never sees the
            // URL.
            true
        } else {
            actionUrlManager.handleActionUrl(actionUrl)
        }
    }

    companion object : KLogging()
}
