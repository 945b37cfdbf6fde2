/*
 * Persists soft bookmarks in SharedPreferences. storeState writes the Base64 state under "state_"
 * plus the content id and marks that id current, and load decodes it back. The clear methods
 * remove either the state or the current marker, each independently of the other.
 */
package com.raltalor.purple.android.bookmarks

import android.content.SharedPreferences
import android.util.Base64

/**
 * Soft bookmarks in their own preferences: the state of each content id, Base64-encoded under
 * that id, and the id of the content left last.
 */
class PurpleSoftBookmarkManager(private val preferences: SharedPreferences) : SoftBookmarkManager {

    /**
     * Both keys go through one editor and are applied together; apply writes to disk
     * asynchronously.
     */
    override fun storeState(contentId: String, state: ByteArray) {
        preferences.edit()
            .putString(STATE_PREFIX + contentId, Base64.encodeToString(state, Base64.NO_WRAP))
            .putString(CURRENT_BOOKMARK_ID, contentId)
            .apply()
    }

    /**
     * Returns null when no state is stored for the id.
     */
    override fun load(contentId: String): ByteArray? =
        preferences.getString(STATE_PREFIX + contentId, null)?.let { Base64.decode(it, Base64.NO_WRAP) }

    override fun clearState(contentId: String) {
        preferences.edit().remove(STATE_PREFIX + contentId).apply()
    }

    /**
     * Only the state is deleted; if this id was current, getCurrentBookmarkId still returns it.
     */
    override fun removeBookmark(contentId: String) = clearState(contentId)

    override fun getCurrentBookmarkId(): String? = preferences.getString(CURRENT_BOOKMARK_ID, null)

    override fun clearCurrentBookmark() {
        preferences.edit().remove(CURRENT_BOOKMARK_ID).apply()
    }

    private companion object {
        const val STATE_PREFIX = "state_"
        const val CURRENT_BOOKMARK_ID = "current_bookmark_id"
    }
}
