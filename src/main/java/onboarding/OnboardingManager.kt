/*
 * Shows the onboarding once per configured version. The version shown last is persisted, and the
 * current version is read from the dynamic config at each check, so a new value brings the
 * onboarding back.
 */
package onboarding

import app.persistence.PersistentDataService
import com.raltalor.purple.android.config.AppConfigProvider
import com.raltalor.purple.android.config.DynamicConfigManager

/**
 * Decides whether the onboarding (the terms page) is shown at app start: when the app has terms
 * and the user has not closed this onboarding version for good. The version is the dynamic config
 * value onboarding_version, so a new version shows it again.
 */
class OnboardingManager(
    private val configurationManager: AppConfigProvider,
    private val dynamicConfigManager: DynamicConfigManager,
    private val persistentDataService: PersistentDataService
) {

    /**
     * Falls back to "1" when the dynamic config lacks the key, and is read again at each access
     * rather than cached.
     */
    private val onboardingVersion: String
        get() = dynamicConfigManager.getString("onboarding_version") ?: "1"

    /**
     * On a first run the stored value is null, which differs from "1", so the onboarding shows.
     * With a blank or missing terms URL it never shows.
     */
    fun shouldShowOnboarding(): Boolean =
        !configurationManager.termsUrl.isNullOrBlank() &&
            persistentDataService.getString(PREF_SHOWN_VERSION, null) != onboardingVersion

    /** The user closed the onboarding without asking to see it again. */
    fun markShown() {
        persistentDataService.putString(PREF_SHOWN_VERSION, onboardingVersion)
    }

    companion object {
        private const val PREF_SHOWN_VERSION = "onboarding_shown_version"
    }
}
