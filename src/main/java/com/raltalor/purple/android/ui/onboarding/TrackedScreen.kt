package com.raltalor.purple.android.ui.onboarding

/** The onboarding screen as its page sees it. */
interface TrackedScreen {

    /** Ends the onboarding; with [showAgain] it is shown again on the next start. */
    fun closeOnboarding(showAgain: Boolean)
}
