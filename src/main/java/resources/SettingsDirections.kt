/*
 * Provides navigation actions as static-style calls on the class; the private constructor prevents
 * instances.
 */
package resources

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.raltalor.purple.android.R.id as IdResources

/**
 * Navigation actions from the settings screen to its storage and content screens.
 */
class SettingsDirections private constructor() {

    companion object factory {

        /**
         * Carries only the action id, with no arguments.
         */
        fun toStorageSelection(): NavDirections = ActionOnlyNavDirections(IdResources.toStorageSelection)

        fun toDetailSettings(): NavDirections = ActionOnlyNavDirections(IdResources.toDetailSettings)
    }
}
