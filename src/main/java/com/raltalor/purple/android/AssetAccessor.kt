/*
 * Declares listing and opening the app's bundled assets and reading string resources by id.
 */
package com.raltalor.purple.android

import java.io.InputStream

/**
 * Read access to the app's assets and string resources.
 */
interface AssetAccessor {

    /** Names of the assets in the asset folder [path]. */
    fun listAssets(path: String): List<String>

    /** Opens the asset at [path]; the caller closes the stream. */
    fun openAsset(path: String): InputStream

    /**
     * resId is an Android string resource id.
     */
    fun getString(resId: Int): String
}
