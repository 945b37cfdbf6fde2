package com.raltalor.purple.android.installreferrer

import android.net.Uri

/**
 * An install referrer: the URL query text the install link passed to Google Play, e.g.
 * "utm_source=news&deep_link=purple%3A%2F%2Fapp%2Fhome%2Fopen".
 */
class InstallReferrerDetails(val installReferrer: String) {

    /** The referrer's deep_link parameter, decoded. */
    fun getDeepLink(): String? = Uri.parse("?$installReferrer").getQueryParameter("deep_link")
}
