/*
 * Log text for an unknown jump page; the shared reference's current value is read at invoke time,
 * not at construction.
 */
package com.raltalor.purple.android.presenter.storytelling

import kotlin.jvm.internal.Ref

internal class UnknownJumpPageMessage(
    private val pageId: Ref.ObjectRef<String>
) : () -> Any {

    override fun invoke(): Any {
        return "Unknown page for jump to element url: ${pageId.element}"
    }
}
