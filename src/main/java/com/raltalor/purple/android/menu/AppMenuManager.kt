/*
 * Exposes the parsed menu, the active entry and the issue state as flows, and takes the url of the
 * shown screen through handleUrl.
 */
package com.raltalor.purple.android.menu

import kotlinx.coroutines.flow.Flow

/**
 * The app menu: its definition, the entry of the screen shown now, and the badges of its entries.
 */
interface AppMenuManager {

    val appMenu: Flow<AppMenu>

    /** The entry whose action is the screen shown now, or null. */
    val activeMenuEntry: Flow<AppMenuEntry?>

    val currentIssueState: Flow<IssueState>

    /** The badge count of the entry pointing at [targetUrl], or null when it has none. */
    fun getBadgeCountForTargetUrl(targetUrl: String): Flow<Int>?

    /** Tells the menu that the screen with the action url [url] is shown now. */
    fun handleUrl(url: String)

    /**
     * Tracking and deep-link opening both default to handleUrl, so each also sets the active
     * entry.
     */
    fun trackEvent(url: String) = handleUrl(url)

    fun openDeepLink(url: String) = handleUrl(url)
}
