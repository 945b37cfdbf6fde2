/*
 * Singleton no-argument function returning a fixed message about an invalid search phrase.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object SearchPhraseMessage : () -> String {

    override fun invoke() = "No valid search phrase provided"
}
