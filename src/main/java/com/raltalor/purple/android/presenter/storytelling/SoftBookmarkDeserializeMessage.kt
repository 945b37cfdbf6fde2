/*
 * Log text for an IOException raised while reading a soft bookmark, built from that exception's
 * message.
 */
package com.raltalor.purple.android.presenter.storytelling

import java.io.IOException

internal class SoftBookmarkDeserializeMessage(
    private val exception: IOException
) : () -> Any {

    override fun invoke(): Any {
        return "Could not deserialize soft-bookmark: ${exception.message}"
    }
}
