/*
 * Classifies urls by scheme prefix, strips schemes to get content paths, and replaces the link
 * spans of a text with click handlers.
 */
package util

import android.app.Activity
import android.net.Uri
import android.text.Spannable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import com.raltalor.purple.android.commons.utils.ActivityUtils

object UrlUtils {

    /**
     * All six checks go through hasPrefix, so they ignore case and return false for null.
     */
    @JvmStatic
    fun isDataUrl(url: String?): Boolean = hasPrefix(url, "data:")

    @JvmStatic
    fun isAboutUrl(url: String?): Boolean = hasPrefix(url, "about:")

    @JvmStatic
    fun isJavaScriptUrl(url: String?): Boolean = hasPrefix(url, "javascript:")

    /**
     * Does not match https urls, because their fifth character is s, not a colon.
     */
    @JvmStatic
    fun isHttpUrl(url: String?): Boolean = hasPrefix(url, "http://")

    @JvmStatic
    fun isHttpsUrl(url: String?): Boolean = hasPrefix(url, "https://")

    @JvmStatic
    fun isFileUrl(url: String?): Boolean = hasPrefix(url, "file://")

    private fun hasPrefix(url: String?, prefix: String): Boolean = url?.startsWith(prefix, ignoreCase = true) == true

    /** The url without its "scheme://" part, e.g. "file:///a/b.png" gives "/a/b.png"; other urls stay as they are. */
    @JvmStatic
    fun stripScheme(url: String): String {
        val index = url.indexOf("://")
        return if (index < 0) url else url.substring(index + 3)
    }

    /** The path of a content file inside an issue, e.g. "pkar:///pages/1.jpg" gives "pages/1.jpg". */
    @JvmStatic
    fun toContentPath(url: String): String = stripScheme(url).trimStart('/')

    /** The last path segment of the url, e.g. "http://host/dir/index.html?x=1" gives "index.html". */
    @JvmStatic
    fun getFileName(url: String?): String? = url?.let { Uri.parse(it).lastPathSegment }

    /** Appends each of [params] as a query parameter. */
    @JvmStatic
    fun appendParams(builder: Uri.Builder, params: Map<String, String>): Uri.Builder {
        // Parameters are appended in the map's iteration order, and the same builder is returned
        // for chaining.
        params.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder
    }

    /** Makes every link span in [text] open its url through [ActivityUtils.openExternalUrl]. */
    @JvmStatic
    fun applyLinks(activity: Activity, text: Spannable) {
        // getSpans returns an array, so spans can be removed while the loop runs over it.
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            // The url is read before the span is removed, and the click handler captures it.
            val url = span.url
            // Removing the URLSpan first keeps its own click behaviour from firing as well.
            text.removeSpan(span)
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ActivityUtils.openExternalUrl(activity, url)
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
