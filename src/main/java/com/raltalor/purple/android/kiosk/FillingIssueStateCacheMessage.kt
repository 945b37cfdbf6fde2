/*
 * Singleton text supplier that returns the same fixed message on every invocation.
 */
package com.raltalor.purple.android.kiosk

internal object FillingIssueStateCacheMessage : () -> String {
    override fun invoke() = "Filling issue state cache"
}
