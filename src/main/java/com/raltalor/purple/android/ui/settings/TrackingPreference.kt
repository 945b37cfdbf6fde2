/*
 * Switch preference for tracking, persisted through the settings data store and initialised from
 * the tracking dispatcher's state. Construction first registers the preference as a tracking
 * listener with the hosting PurpleBaseActivity2, then attaches the data store and sets the checked
 * state.
 */
package com.raltalor.purple.android.ui.settings

import util.getActivity
import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat
import com.raltalor.purple.android.PurpleBaseActivity2
import com.raltalor.purple.android.tracking.TrackingDispatcher
import javax.inject.Inject
import com.raltalor.purple.android.ui.settings.SettingsPreferenceDataStore as SettingsManagerDataStore
import com.raltalor.purple.android.R.bool as BooleanResourceIds

class TrackingPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.switchPreferenceCompatStyle,
    defStyleRes: Int = 0
) : SwitchPreferenceCompat(context, attrs, defStyleAttr, defStyleRes) {

    @Inject
    lateinit var settingsManagerDataStore: SettingsManagerDataStore


    @Inject
    lateinit var trackingManager: TrackingDispatcher

    init {
        // This runs first, so a host that is not a PurpleBaseActivity2 throws before any state is
        // set.
        registerTrackingListener(context)
        preferenceDataStore = settingsManagerDataStore

        val trackingAlwaysEnabled = context.resources.getBoolean(BooleanResourceIds.trackingAlwaysEnabled)
        // The switch is checked if tracking is enabled or the resource forces it, for example
        // isEnabled false with trackingAlwaysEnabled true still shows as checked.
        setChecked(trackingManager.isEnabled || trackingAlwaysEnabled)
    }

    private fun registerTrackingListener(context: Context) {
        val activity = context.getActivity()
        if (activity is PurpleBaseActivity2) {
            activity.eventDispatcher.addTrackingListener(this)
        } else {
            throw IllegalArgumentException("Cannot use outside of PurpleBaseActivity")
        }
    }
}
