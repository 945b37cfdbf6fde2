/*
 * Carries one Boolean between navigation destinations through a Bundle, and reads it back under
 * the same key.
 */
package onboarding

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The onboarding screen's navigation argument: [isManual] is true when the user opened the
 * onboarding from the app, false when the start shows it. Stored under "manualMode", as the
 * navigation directions put it.
 */
data class OnboardingFragmentArgs(val isManual: Boolean = true) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putBoolean("manualMode", isManual) }

    companion object {
        /**
         * A bundle without the key gives true, matching the constructor default, so both ways of
         * building the arguments agree on manual mode.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): OnboardingFragmentArgs =
            OnboardingFragmentArgs(bundle.getBoolean("manualMode", true))
    }
}
