/*
 * Wraps an onboarding view that is itself the web view.
 */
package databinding

import android.view.View
import com.raltalor.purple.android.ui.web.PurpleWebView

/**
 * The web view of layout onboarding_fragment, which is its root.
 */
class OnboardingFragmentBinding private constructor(val webView: PurpleWebView) {

    val root: View get() = webView

    companion object {
        /**
         * The cast throws if the given view is not that web view type.
         */
        @JvmStatic
        fun bind(view: View): OnboardingFragmentBinding = OnboardingFragmentBinding(view as PurpleWebView)
    }
}
