/*
 * Defines a key-value settings contract with string, boolean and int accessors. Each comes in a
 * plain-key form and a resource-id form with the Res suffix, and getters take a fallback value.
 * Listeners receive the key of a changed setting.
 */
package com.raltalor.purple.android.config

interface SettingsStore {

    interface OnSettingChangedListener {
        fun onSettingChanged(key: String)
    }

    fun addListener(listener: OnSettingChangedListener)

    fun putString(key: String, value: String?)

    fun putStringRes(keyRes: Int, value: String?)

    fun getStringOrDefault(key: String, defValue: String?): String?

    fun getStringRes(keyRes: Int, defValue: String?): String?

    fun putBoolean(key: String, value: Boolean)

    fun putBooleanRes(keyRes: Int, value: Boolean)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun getBooleanOrNull(key: String): Boolean?

    fun getBooleanRes(keyRes: Int, defaultValue: Boolean): Boolean

    fun putInt(key: String, value: Int)

    fun getInt(key: String, defValue: Int): Int

    fun getIntRes(keyRes: Int, defValue: Int): Int
}
