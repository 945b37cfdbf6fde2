/*
 * Log text for a jump-to-element url; a null uri prints as null.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.net.Uri

internal class JumpToElementUrlMessage(
    private val url: Uri?
) : () -> Any {

    override fun invoke(): Any {
        return "jump to element url: $url"
    }
}
