package com.raltalor.purple.android.content

import androidx.annotation.Keep
import com.raltalor.purple.android.content.manager.database.ContentPackage
import content.manager.ContentPackageState

/**
 * Callback to inform about content package state
 * changes.
 */
@Keep
interface ContentManagerListener {
    /**
     * Called when the state of a [ContentPackage] has changed.
     *
     * @param contentPackage The content package that has changed
     * @param oldState       Former state
     * @param newState       New state
     * @param payload        Optional payload
     */
    fun onContentPackageStateChanged(
        contentPackage: ContentPackage,
        oldState: ContentPackageState,
        newState: ContentPackageState,
        payload: Any?
    )
}
