/*
 * Supplies a fixed text reporting that metadata failed and the xar source cache is being cleared.
 */
package com.raltalor.purple.android.content.manager.downloads

private object MetadataFailureMessage : () -> Any {

    override operator fun invoke(): Any {
        return "Failed to ensure metadata availability, clearing xar source cache"
    }
}
