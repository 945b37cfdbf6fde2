/*
 * Provides the on/off switch for cleaning up old content packages. Construction registers it with
 * the hosting PurpleBaseActivity2 and then routes its persistence through
 * SettingsManagerDataStore.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.R
import androidx.preference.SwitchPreferenceCompat
import com.raltalor.purple.android.PurpleBaseActivity2
import javax.inject.Inject
import com.raltalor.purple.android.ui.settings.SettingsPreferenceDataStore as SettingsManagerDataStore
import app.issuecontent.IssueStorage
import util.getActivity

/**
 * [SwitchPreferenceCompat] to configure whether old content packages should be cleaned up.
 */
class IssueCleanupPreference
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.switchPreferenceCompatStyle,
    defStyleRes: Int = 0,
) : SwitchPreferenceCompat(context, attrs, defStyleAttr, defStyleRes) {
    @Inject
    lateinit var settingsManagerDataStore: SettingsManagerDataStore

    @Inject
    lateinit var issueCleanupManager: IssueStorage

    // Registration runs before the data store is read. If the lateinit field is still unset at
    // that point, the assignment throws UninitializedPropertyAccessException.
    init {
        registerWithActivity(context)
        preferenceDataStore = settingsManagerDataStore
    }

    // Throws IllegalArgumentException when the context does not resolve to a PurpleBaseActivity2
    // with a preferenceRegistry.
    private fun registerWithActivity(context: Context) {
        (context.getActivity() as? PurpleBaseActivity2)?.preferenceRegistry?.registerIssueCleanupPreference(this)
            ?: throw IllegalArgumentException("Cannot use outside of PurpleBaseActivity")
    }
}
