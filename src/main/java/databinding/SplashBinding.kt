/*
 * Binds the splash screen's inflated view to its image, its progress indicator and the container
 * that consent content is placed in.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.raltalor.purple.android.R

/**
 * The views of layout fragment_splash that the splash screen reads.
 */
class SplashBinding private constructor(
    val root: View,
    val splashImage: ImageView,
    val progressIndicator: ProgressBar,
    val consentContainer: FrameLayout
) {
    companion object {
        /**
         * Throws if any of the three ids is missing.
         */
        @JvmStatic
        fun bind(view: View): SplashBinding = SplashBinding(
            view,
            view.requireViewById(R.id.splashImage),
            view.requireViewById(R.id.progressIndicator),
            view.requireViewById(R.id.consentContainer)
        )
    }
}
