/*
 * Rejects blank urls and urls whose parsed scheme does not fit the SCHEME pattern.
 */
package com.raltalor.purple.android.actionurls

import android.net.Uri

/**
 * Accepts an action url only when it is absolute, that is when it has a scheme.
 */
object UrlValidator {

    /** @return the url, or null when it is not a valid action url */
    @JvmStatic
    fun validate(url: String): String? {
        if (url.isBlank()) return null
        val scheme = Uri.parse(url).scheme
        return if (scheme.isNullOrBlank() || !scheme.matches(SCHEME)) null else url
    }

    private val SCHEME = Regex("[a-z][a-z0-9+.-]*")
}
