/*
 * Every property has a default, so each class here can be built with no arguments: every property
 * is then null, except isOfflineOnly, which is false.
 */
package com.raltalor.purple.android.ui.web.content

import com.raltalor.purple.android.ui.web.DisplayMode

/**
 * Params of _content.open: the issues to open, the one to show first (with its page and element),
 * how to show them, and what to track.
 */
data class ContentRequest(
    val issueIds: List<String>? = null,
    val initialIssue: IssueRequest? = null,
    val display: DisplayRequest? = null,
    val tracking: TrackingRequest? = null,
    val isOfflineOnly: Boolean = false,
) {
    /**
     * It is nested in ContentRequest, so outside code names it ContentRequest.DisplayRequest.
     */
    data class DisplayRequest(val mode: DisplayMode? = null, val showActionBar: Boolean? = null)

    /**
     * Both the key and the value types are nullable, so the map may hold entries with null keys or
     * null values.
     */
    data class TrackingRequest(val type: String? = null, val optionalParams: Map<String?, String?>? = null)
}

/** The issue to show first. */
data class IssueRequest(val id: String? = null, val page: PageRequest? = null)

/** The page to show first: by id, alias or index. */
data class PageRequest(val id: String? = null, val alias: String? = null, val index: Int? = null, val element: ElementRequest? = null)

/** The element of the page to show, aligned in the view. */
data class ElementRequest(val aliasOrId: String? = null, val alignment: ElementAlignment? = null)

/**
 * Nine anchors, each naming the vertical position first (TOP, CENTER, BOTTOM) and then the
 * horizontal one (LEFT, CENTER, RIGHT).
 */
enum class ElementAlignment {
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    CENTER_LEFT,
    CENTER_CENTER,
    CENTER_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT,
}
