package com.raltalor.purple.android.actionurls

/**
 * Brings an action url into the form the patterns are written for: without surrounding
 * whitespace and with a lower case scheme (schemes are case-insensitive).
 */
object UrlNormalizer {

    @JvmStatic
    fun normalize(url: String): String {
        val trimmed = url.trim()
        // With no colon, or a colon at index 0, the url is only trimmed.
        val schemeEnd = trimmed.indexOf(':')
        return if (schemeEnd > 0) trimmed.substring(0, schemeEnd).lowercase() + trimmed.substring(schemeEnd) else trimmed
    }
}
