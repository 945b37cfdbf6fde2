/*
 * Holds the compiled patterns for the action urls an open issue reacts to. Most are compiled here,
 * and the element-jump and alias patterns are taken over from MenuPatterns. Capture groups carry
 * the page index, alias, id or issue.
 */
package com.raltalor.purple.android.menu

import java.util.regex.Pattern

/**
 * The action urls of an open issue (pages, bookmarks, sharing, table of contents and jumps to an
 * element of a page), matched against the whole url.
 */
object ResourceIdsPatterns {

    /**
     * Compiles without flags, so every pattern here is case-sensitive.
     */
    private fun pattern(regex: String): Pattern = Pattern.compile(regex)

    /** Group 1 is the page index. */
    @JvmField val OPEN_PAGE_BY_INDEX: Pattern = pattern("pkapp://navigate/index/(\\d+)")
    /** Group 1 is the page alias. */
    @JvmField val OPEN_PAGE_BY_ALIAS: Pattern = pattern("pkapp://navigate/alias/(.+)")
    /** Group 1 is the page id. */
    @JvmField val OPEN_PAGE_BY_ID: Pattern = pattern("pkitem://([^/?#]+).*")
    @JvmField val ADD_BOOKMARK: Pattern = pattern("pkapp:(?://)?action/addBookmark")
    /** Group 1 is the alias of the page to share. */
    @JvmField val SHARE_PAGE: Pattern = pattern("pkapp:(?://)?action/sharePage/(.+)")
    @JvmField val SHARE_ISSUE: Pattern = pattern("pkapp:(?://)?action/shareIssue")
    /**
     * Under a whole-url match, "pkapp:action/shareIssue" matches SHARE_ISSUE but not this pattern,
     * because the url would have to end right after "share".
     */
    @JvmField val SHARE: Pattern = pattern("pkapp:(?://)?action/share")
    @JvmField val SHOW_TOC: Pattern = pattern("pkapp:(?://)?action/showToc")
    /** Group 1 names the issue, group 2 the page; the fragment names the element. */
    @JvmField val JUMP_TO_ELEMENT_IN_PAGE: Pattern = MenuPatterns.PATTERN_OPEN_ISSUE_AND_PAGE
    /** Group 1 names the issue; the fragment names the element. */
    @JvmField val JUMP_TO_ELEMENT_IN_ISSUE: Pattern = MenuPatterns.PATTERN_OPEN_ISSUE
    /** Group 1 is the alias of an issue or page reference. */
    @JvmField val ALIAS_REFERENCE: Pattern = MenuPatterns.PATTERN_BY_ALIAS
    /** Group 1 is the index of a page reference. */
    @JvmField val INDEX_REFERENCE: Pattern = pattern("index/(\\d+)")

    /**
     * A getter, so each read builds a new list. It holds the eight patterns compiled in this
     * object, but neither INDEX_REFERENCE nor the patterns taken from MenuPatterns.
     */
    internal val all: List<Pattern>
        get() = listOf(OPEN_PAGE_BY_INDEX, OPEN_PAGE_BY_ALIAS, OPEN_PAGE_BY_ID, ADD_BOOKMARK, SHARE_PAGE, SHARE_ISSUE, SHARE, SHOW_TOC)
}
