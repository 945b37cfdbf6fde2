/*
 * Fixed log text for the onViewCreated step, kept in a single shared object.
 */
package com.raltalor.purple.android.presenter.storytelling

internal object OnViewCreatedMessage : () -> Any {
    override fun invoke(): Any {
        return "onViewCreated"
    }
}
