/*
 * Backs androidx preferences with SettingsStore: each boolean, int and string read or write from a
 * preference goes to the same key there, and the caller's default is passed through unchanged.
 */
package com.raltalor.purple.android.ui.settings

import androidx.preference.PreferenceDataStore
import com.raltalor.purple.android.config.SettingsStore

class SettingsPreferenceDataStore(private val settingsManager: SettingsStore) :
    PreferenceDataStore() {

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return settingsManager.getBoolean(key, defValue)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return settingsManager.getInt(key, defValue)
    }

    override fun getString(key: String, defValue: String?): String? {
        // Strings use getStringOrDefault, which takes the nullable default.
        return settingsManager.getStringOrDefault(key, defValue)
    }

    override fun putBoolean(key: String, value: Boolean) {
        settingsManager.putBoolean(key, value)
    }

    override fun putInt(key: String, value: Int) {
        settingsManager.putInt(key, value)
    }

    override fun putString(key: String, value: String?) {
        settingsManager.putString(key, value)
    }
}
