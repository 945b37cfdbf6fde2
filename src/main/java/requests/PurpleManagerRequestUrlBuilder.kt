/*
 * Appends a fixed set of query parameters to server request URLs. The map is rebuilt on each read,
 * so a locale change shows in the next URL, and preview_app is "true" only in TEST mode.
 * createBuilder parses a string and routes it through appendRequestParameters; resourcesUriBuilder
 * first turns a null URL into an empty string, which leaves only the query.
 */
package requests

import android.app.Application
import android.net.Uri
import app.bootstrap.Initializer
import com.raltalor.purple.android.config.ReleaseMode
import java.util.Locale

/**
 * Builds the URLs of requests to the manager server: each carries the app's default parameters
 * (app id and version, preview flag, device id, platform, locale and bundle id).
 */
class PurpleManagerRequestUrlBuilder(
    private val application: Application,
    private val appId: String,
    private val releaseMode: ReleaseMode,
    private val appVersion: String,
    private val deviceIdManager: Initializer
) {

    /** The default parameters, in the order they are added to a URL. */
    val defaultParameters: Map<String, String>
        get() = linkedMapOf(
            "app_id" to appId,
            "app_version" to appVersion,
            "preview_app" to (releaseMode == ReleaseMode.TEST).toString(),
            "device_id" to deviceIdManager.name,
            "platform" to "android",
            "locale" to currentLocale(),
            "bundle_id" to application.packageName
        )

    /** A builder of [url] with the default parameters added. */
    fun createBuilder(url: String): Uri.Builder = appendRequestParameters(Uri.parse(url).buildUpon())

    /** Adds the default parameters to [builder]. */
    fun appendRequestParameters(builder: Uri.Builder): Uri.Builder = builder.apply {
        // This appends rather than replaces, so a key already in the URL appears twice.
        // Uri.Builder encodes each value.
        defaultParameters.forEach { (key, value) -> appendQueryParameter(key, value) }
    }

    /** A builder of the app resources zip at [resourcesUrl], the URL the app config names. */
    fun resourcesUriBuilder(resourcesUrl: String?): Uri.Builder = createBuilder(resourcesUrl.orEmpty())

    /**
     * Locale.toString joins the language and country with an underscore, and gives just "de" when
     * no country is set.
     */
    companion object {
        /** The locale the manager server answers for, e.g. "de_DE". */
        fun currentLocale(): String = Locale.getDefault().toString()
    }
}
