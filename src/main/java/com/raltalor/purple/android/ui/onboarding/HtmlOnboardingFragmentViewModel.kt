/*
 * Supplies the onboarding fragment with the page URL, read once from the app config, and records
 * the user's show-again choice.
 */
package com.raltalor.purple.android.ui.onboarding

import androidx.lifecycle.ViewModel
import com.raltalor.purple.android.config.AppConfigProvider
import app.logging.CompanionBase
import onboarding.OnboardingManager

class HtmlOnboardingFragmentViewModel(
    private val configurationManager: AppConfigProvider,
    private val onboardingManager: OnboardingManager
) : ViewModel() {

    companion object : CompanionBase()

    /**
     * [onboardingUrl] is the configured terms URL
     */
    val onboardingUrl by lazy { configurationManager.termsUrl }

    /**
     * Only a false choice calls markShown; true leaves the manager untouched.
     */
    fun applyShowAgain(showAgain: Boolean) {
        if (!showAgain) {
            onboardingManager.markShown()
        }
    }
}
