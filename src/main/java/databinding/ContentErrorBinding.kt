/*
 * Inflates the error page's web view and can add it to a parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import com.raltalor.purple.android.R
import com.raltalor.purple.android.ui.web.PurpleWebView

/**
 * The web view of layout content_error, which shows the error page.
 */
class ContentErrorBinding private constructor(val webView: PurpleWebView) {

    companion object {
        /**
         * With attachToParent the web view is added to parent, as the last child.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ContentErrorBinding {
            // Inflating with attachToRoot false returns the web view itself, which the cast needs,
            // while parent still supplies its layout params; with true the inflater would return
            // parent.
            val webView = inflater.inflate(R.layout.content_error, parent, false) as PurpleWebView
            if (attachToParent) {
                // With a null parent nothing is attached, even when attachToParent is true.
                parent?.addView(webView)
            }
            return ContentErrorBinding(webView)
        }
    }
}
