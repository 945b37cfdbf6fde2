/*
 * Log text for an unknown jump page; it reads the shared reference only when invoked, so later
 * reassignments show up.
 */
package com.raltalor.purple.android.presenter.storytelling

import kotlin.jvm.internal.Ref

internal class UnknownJumpPageLogMessage(
    private val pageId: Ref.ObjectRef<String>
) : () -> Any {

    override fun invoke(): Any {
        return "Unknown page for jump to element url: ${pageId.element}"
    }
}
