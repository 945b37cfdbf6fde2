/*
 * Keeps the number of content packages to retain as digit text with leading zeros dropped, and
 * persists it both as a string and as an int. Construction registers the preference with the
 * hosting activity and then seeds the value from IssueStorage. A blank value disables dependent
 * preferences. Whenever a dependency changes, the title and summary are dimmed or restored. When
 * the preference is not persistent, its value survives recreation through a private SavedState
 * parcel.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.widget.TextView
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.raltalor.purple.android.PurpleBaseActivity2
import javax.inject.Inject
import com.raltalor.purple.android.ui.settings.SettingsPreferenceDataStore as SettingsManagerDataStore
import app.issuecontent.IssueStorage
import app.logging.CompanionBase
import com.raltalor.purple.android.R
import util.getActivity

/**
 * [DialogPreference] to configure the number of content packages to keep on disk when the automatic clean up
 * functionality is enabled.
 */
class IssueCleanupIssueCountPreference
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.dialogPreferenceStyle,
    defStyleRes: Int = 0,
) : DialogPreference(context, attrs, defStyleAttr, defStyleRes) {
    companion object : CompanionBase()

    // Holds text that never starts with '0' once updateValue has run. An empty string counts as
    // blank and disables dependents.
    var value = ""
        private set

    init {
        registerWithActivity(context)
    }

    @Inject
    lateinit var settingsManagerDataStore: SettingsManagerDataStore

    @Inject
    lateinit var issueCleanupManager: IssueStorage

    override fun shouldDisableDependents(): Boolean = value.isBlank() || super.shouldDisableDependents()

    // This block runs after the first init block, in declaration order, and reads the lateinit
    // fields. They must be set by then, or Kotlin throws UninitializedPropertyAccessException. The
    // data store is assigned before any persist call so that those writes go to it.
    init {
        preferenceDataStore = settingsManagerDataStore
        val issueCount = issueCleanupManager.issueCount.toString()
        updateValue(issueCount)
        persistString(issueCount)
    }

    // Throws when the context does not lead to a PurpleBaseActivity2 or that activity has no
    // preferenceRegistry.
    private fun registerWithActivity(context: Context) {
        (context.getActivity() as? PurpleBaseActivity2)?.preferenceRegistry?.registerIssueCountPreference(this)
            ?: throw IllegalArgumentException("Cannot use outside of PurpleBaseActivity")
    }

    private var titleView: TextView? = null
    private var summaryView: TextView? = null

    // Views are null until the first bind, so calls made before that change nothing.
    private fun updateTextAlpha(enabled: Boolean) {
        titleView?.alpha = if (enabled) 1f else 0.3f
        summaryView?.alpha = if (enabled) 1f else 0.3f
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        titleView = holder.itemView.findViewById(android.R.id.title)
        summaryView = holder.itemView.findViewById(android.R.id.summary)
        updateTextAlpha(isEnabled)
    }

    override fun onDependencyChanged(
        dependency: Preference,
        disableDependent: Boolean,
    ) {
        super.onDependencyChanged(dependency, disableDependent)
        // The dimming follows the dependency's state rather than only isEnabled at bind time.
        updateTextAlpha(!disableDependent)
    }

    /** A count is accepted when it is a number above zero; leading zeros are dropped by [updateValue]. */
    fun isValidValue(value: String): Boolean = value.trimStart('0').toIntOrNull()?.let { it > 0 } ?: false

    // For example, "0012" becomes "12" and is persisted as the string "12" and the int 12. By
    // contrast, isValidValue("000") is false, yet updateValue("000") stores "" and 0. Dependents
    // are notified only when the blank/non-blank state flips.
    fun updateValue(value: String) {
        val wasDisabled = shouldDisableDependents()

        // Make sure there are no preceding zeros
        this.value = value.trimStart('0')
        persistString(this.value)
        // An empty value, such as a count of 0 after trimming, is stored as 0; the int parse throws
        // on any non-digit text.
        persistInt(this.value.ifEmpty { "0" }.toInt())

        val isDisabled = shouldDisableDependents()

        // If this change has affected any dependencies, notify them.
        if (isDisabled != wasDisabled) {
            notifyDependencyChange(isDisabled)
        }
    }

    // Restoring goes through updateValue, so the restored text is also persisted and dependents
    // are updated.
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            updateValue(state.value)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? =
        if (isPersistent) {
            // No need to save instance state since it's persistent
            super.onSaveInstanceState()
        } else {
            (super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).let {
                // When the superclass returns null, AbsSavedState.EMPTY_STATE is used instead,
                // because SavedState needs a non-null parent state.
                SavedState(it).apply {
                    value = this@IssueCleanupIssueCountPreference.value
                }
            }
        }

    // The cast throws when defaultValue is null or not an Int. The persisted int wins over the
    // default when one exists.
    override fun onSetInitialValue(defaultValue: Any?) {
        updateValue(getPersistedInt(defaultValue as Int).toString())
        super.onSetInitialValue(defaultValue)
    }

    // Reads the XML default as text and parses it as an Int. A missing attribute gives null, and
    // non-digit text throws NumberFormatException.
    override fun onGetDefaultValue(
        a: TypedArray,
        index: Int,
    ): Int? = a.getString(index)?.toInt()

    private class SavedState : BaseSavedState {
        var value: String = ""

        constructor(superState: Parcelable) : super(superState)

        // Writes the value after the parent state. The Parcel constructor reads it back in that
        // same order.
        override fun writeToParcel(
            dest: Parcel,
            flags: Int,
        ) {
            super.writeToParcel(dest, flags)
            dest.writeString(value)
        }

        // A null parcel, or a null string in it, leaves the value empty.
        constructor(source: Parcel?) : super(source) {
            value = source?.readString() ?: ""
        }

        // Android finds this creator by its field name CREATOR when it unparcels, so the field
        // must stay a static JvmField.
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(parcel: Parcel) = SavedState(parcel)

                    override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
                }
        }
    }
}
