/*
 * Binds an inflated view to the web view and progress container inside it.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import com.raltalor.purple.android.R
import com.raltalor.purple.android.ui.web.PurpleWebView

/** Views of the entitlement_login layout. */
class FragmentBinding private constructor(
    val root: View,
    val webView: PurpleWebView,
    val containerProgress: FrameLayout
) {
    companion object {
        /**
         * Throws when either id is missing from the view's tree.
         */
        @JvmStatic
        fun bind(view: View): FragmentBinding = FragmentBinding(
            view,
            view.requireViewById(R.id.webView),
            view.requireViewById(R.id.containerProgress)
        )
    }
}
