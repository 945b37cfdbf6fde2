package webview

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.webkit.WebView

/**
 * The package of the system's WebView implementation.
 */
object WebViewPackageInfoProvider {

    /** Null before Android 8, or when no WebView package is installed. */
    fun getCurrentWebViewPackage(context: Context): PackageInfo? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WebView.getCurrentWebViewPackage() else null
}
