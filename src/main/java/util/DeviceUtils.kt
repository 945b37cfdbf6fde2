/*
 * Converts units and formats text, sizes and stored bundles. Only formatBytes reads the context
 * kept by initialize; the other helpers take what they need as arguments.
 */
package util

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.text.Spanned
import android.text.format.Formatter
import android.util.Base64
import android.util.TypedValue
import androidx.core.text.HtmlCompat
import kotlin.math.roundToInt

/**
 * Device-dependent conversions and formats. [initialize] must run first (the application does it
 * at start) for the helpers that need no context of their own.
 */
object DeviceUtils {

    /**
     * Reading it before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var applicationContext: Context

    @JvmStatic
    fun initialize(context: Context) {
        // Keeps the application context rather than the one passed in, so no activity is held past
        // its life.
        applicationContext = context.applicationContext
    }

    /** [dp] in pixels on this device's screen, rounded. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).roundToInt()

    /** True on screens at least 600dp wide in their smallest dimension. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** A size in bytes in the device locale's units, e.g. "1.5 MB". */
    @JvmStatic
    fun formatBytes(bytes: Long): String = Formatter.formatFileSize(applicationContext, bytes)

    /** Text with HTML markup and entities turned into styled text. */
    @JvmStatic
    fun formatText(text: String?): Spanned = HtmlCompat.fromHtml(text.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** The [Bundle] stored as a Base64 string of its parcelled form. */
    @JvmStatic
    fun deserializeBundle(value: String): Bundle {
        val bytes = Base64.decode(value, Base64.DEFAULT)
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the read position at the end of the data, so it is reset first;
            // otherwise readBundle would find nothing to read.
            parcel.setDataPosition(0)
            // The class loader lets custom parcelable values in the bundle be found. A null result
            // becomes an empty bundle.
            return parcel.readBundle(DeviceUtils::class.java.classLoader) ?: Bundle()
        } finally {
            // The parcel is recycled even when decoding or reading throws.
            parcel.recycle()
        }
    }
}
