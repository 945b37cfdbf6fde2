/*
 * The view of the issue pager that pages and web views depend on: the issues, which one is shown,
 * the page position and count, change events and a way to switch issues.
 */
package com.raltalor.purple.android.presenter.storytelling

import app.issue.OnIssueChangedEvent
import kiosk.Issue
import kotlinx.coroutines.flow.Flow

/**
 * The pager of the issues opened together, as the pages of an issue and their web views see it.
 */
interface MultiIssuePager {

    /**
     * Empty until the issues have loaded.
     */
    val issues: List<Issue>

    /**
     * Index of the issue shown, in [issues].
     */
    val selectedIndex: Int

    /**
     * Position of the issue shown among the pager's pages, and their number.
     */
    val pagePosition: Int

    /**
     * Number of pages in the pager, one per issue.
     */
    val pageCount: Int

    /**
     * Emits when another issue is shown.
     */
    val issueChanges: Flow<OnIssueChangedEvent>

    /**
     * Switches the shown issue to the one at index in issues.
     */
    fun goToIssueAtIndex(index: Int)
}
