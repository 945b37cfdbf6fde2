/*
 * Inflates the error layout's web view and can add it to a parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import com.raltalor.purple.android.R
import com.raltalor.purple.android.ui.web.PurpleWebView

/**
 * The web view of layout error, which shows the error page.
 */
class ErrorBinding private constructor(val webView: PurpleWebView) {

    companion object {
        /**
         * With attachToParent the web view is added to parent, as the last child.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ErrorBinding {
            // Inflating with attachToRoot false returns the web view itself, which the cast needs;
            // with true the inflater would return parent and the cast would fail.
            val webView = inflater.inflate(R.layout.error, parent, false) as PurpleWebView
            if (attachToParent) {
                // With a null parent nothing is attached, even when attachToParent is true.
                parent?.addView(webView)
            }
            return ErrorBinding(webView)
        }
    }
}
