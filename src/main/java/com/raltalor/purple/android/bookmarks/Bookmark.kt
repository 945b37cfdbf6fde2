/*
 * Exposes a bookmark's fields read-only; PurpleBookmark implements them as mutable stored
 * properties.
 */
package com.raltalor.purple.android.bookmarks

/**
 * A bookmark on a page of an issue, as callers read it.
 */
interface Bookmark {
    val id: String
    val issueId: String?
    val contentName: String?
    val issueType: String
    val section: String?
    val title: String?
    val page: Int?
    val pageLabel: String?
    val note: String?
    val thumbnailPath: String?
    val created: Long?
    val pageId: String?
    val sharingEnabled: Boolean
    /**
     * Never null; an absent value is an empty map.
     */
    val customData: Map<String, String>
}
