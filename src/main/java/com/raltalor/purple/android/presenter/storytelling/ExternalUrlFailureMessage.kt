/*
 * Log text for a url that no activity could open, built from the exception's message only when
 * invoked.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.content.ActivityNotFoundException

internal class ExternalUrlFailureMessage(
    private val exception: ActivityNotFoundException
) : () -> Any {

    override fun invoke(): Any {
        return "Could not open url externally: ${exception.message}"
    }
}
