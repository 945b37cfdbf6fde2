/*
 * ISSUE and ARTICLE in that order, so ISSUE has ordinal 0.
 */
package com.raltalor.purple.android.ui.web.bookmark

/** What a bookmark points at, as the page names it: a page of an issue or an article. */
enum class IssueType {
    ISSUE,
    ARTICLE,
}
