/*
 * Keeps settings as strings in a ResourcePreferences store and tells every registered listener
 * after each write. Each put turns its value into a string, with booleans and ints going through
 * toString, stores it and then notifies listeners with the key. The typed getters read the raw
 * string through getRawString and parse it, falling back to the caller's default. The resource-id
 * variants first turn the id into a key with application.getString, except getStringRes, which
 * hands the id straight to getStringById.
 */
package config.settings

import android.app.Application
import app.logging.CompanionBase
import app.persistence.ResourcePreferences
import com.raltalor.purple.android.config.SettingsStore

open class SettingsManager(
    private val application: Application,
    private val persistentDataService: ResourcePreferences
) : SettingsStore {

    companion object : CompanionBase()

    /**
     * A HashSet, so adding the same listener twice keeps one entry and it is called once per
     * change.
     */
    private val listeners = HashSet<SettingsStore.OnSettingChangedListener>()

    private fun notifyListeners(key: String) {
        /**
         * Iterates over a copy, so a listener that calls addListener from inside its callback
         * cannot cause a ConcurrentModificationException.
         */
        listeners.toHashSet().forEach {
            it.onSettingChanged(key)
        }
    }

    override fun putBoolean(key: String, value: Boolean) {
        persistentDataService.putString(key, value.toString())
        notifyListeners(key)
    }

    override fun putString(key: String, value: String?) {
        persistentDataService.putString(key, value)
        notifyListeners(key)
    }

    override fun putInt(key: String, value: Int) {
        persistentDataService.putString(key, value.toString())
        notifyListeners(key)
    }

    override fun putStringRes(keyRes: Int, value: String?) {
        val key = application.getString(keyRes)
        persistentDataService.putString(key, value)
        notifyListeners(key)
    }

    override fun getInt(key: String, defValue: Int): Int {
        // A null default is passed so that parsing happens first: "12" gives 12, while "abc" or a
        // missing key both give defValue.
        return getRawString(key, null)?.toIntOrNull() ?: defValue
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // toBoolean is true only for "true" in any letter case, so a stored "yes" gives false;
        // defaultValue applies only when the key is missing.
        return getRawString(key, null)?.toBoolean() ?: defaultValue
    }

    override fun getBooleanRes(keyRes: Int, defaultValue: Boolean): Boolean {
        return getBoolean(application.getString(keyRes), defaultValue)
    }

    override fun getStringRes(keyRes: Int, defValue: String?): String? {
        // Skips getRawString, so a subclass override of getRawString does not change what this
        // returns.
        return persistentDataService.getStringById(keyRes, defValue)
    }

    override fun addListener(updateListener: SettingsStore.OnSettingChangedListener) {
        listeners.add(updateListener)
    }

    override fun getIntRes(keyRes: Int, defValue: Int): Int {
        return getInt(application.getString(keyRes), defValue)
    }

    override fun putBooleanRes(keyRes: Int, value: Boolean) {
        putBoolean(application.getString(keyRes), value)
    }

    override fun getBooleanOrNull(key: String): Boolean? {
        return getRawString(key, null)?.toBoolean()
    }

    override fun getStringOrDefault(key: String, defValue: String?): String? {
        return getRawString(key, defValue)
    }

    /**
     * An open hook; every typed getter except getStringRes reads through it.
     */
    open fun getRawString(key: String, defValue: String?): String? {
        return persistentDataService.getString(key, defValue)
    }

}
