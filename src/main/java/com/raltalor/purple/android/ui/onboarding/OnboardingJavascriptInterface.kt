/*
 * Forwards the page's closeOnboarding call, unchanged, to the screen it was built with.
 */
package com.raltalor.purple.android.ui.onboarding

import android.webkit.JavascriptInterface

/**
 * JS API "_onboarding" of the onboarding page: *closeOnboarding(boolean showAgain)* ends the
 * onboarding. Calls arrive off the main thread; the screen moves its work onto it.
 */
class OnboardingJavascriptInterface(private val screen: TrackedScreen) {

    /**
     * Page script can reach only the methods marked with this annotation.
     */
    @JavascriptInterface
    fun closeOnboarding(showAgain: Boolean) {
        screen.closeOnboarding(showAgain)
    }
}
