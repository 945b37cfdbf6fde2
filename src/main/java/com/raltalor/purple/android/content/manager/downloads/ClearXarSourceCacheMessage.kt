/*
 * Supplies the fixed text "clearXarSourceCache" each time it is invoked, typed as Any.
 */
package com.raltalor.purple.android.content.manager.downloads

private object ClearXarSourceCacheMessage : () -> Any {

    override operator fun invoke() = "clearXarSourceCache"
}
