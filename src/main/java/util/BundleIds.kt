/*
 * Reads or strips the bundleId query parameter of action urls.
 */
package util

import android.net.Uri

/**
 * An action url may name the app it is meant for in its query parameter "bundleId". The own
 * bundle id is removed before the url is dispatched; a remaining one names another app.
 */
private const val BUNDLE_ID_PARAMETER = "bundleId"

/** The url without its "bundleId" parameter when that names [packageName]; otherwise unchanged. */
fun removeBundleId(url: String, packageName: String): String {
    val uri = Uri.parse(url)
    // Uri's query getters throw on opaque urls such as mailto:x, so opaque urls come back as
    // given. So do urls that name another app or no app.
    if (uri.isOpaque || uri.getQueryParameter(BUNDLE_ID_PARAMETER) != packageName) {
        return url
    }
    val builder = uri.buildUpon().clearQuery()
    uri.queryParameterNames.filter { it != BUNDLE_ID_PARAMETER }.forEach { name ->
        uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
    }
    return builder.build().toString()
}

/** The bundle id the url names, or null. */
fun Uri.getBundleId(): String? = if (isOpaque) null else getQueryParameter(BUNDLE_ID_PARAMETER)
