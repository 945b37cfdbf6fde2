package com.raltalor.purple.android.content.manager

/**
 * Stateless singleton returning a fixed log line whose text never varies.
 */
internal object AddingRemainingFilesMessage : () -> String {
    override fun invoke(): String {
        return "Adding remaining files to first pkar"
    }
}
