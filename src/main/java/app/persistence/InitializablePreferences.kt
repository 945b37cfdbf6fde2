/*
 * A preference store that needs a key before it can be used.
 */
package app.persistence

interface InitializablePreferences: PersistentDataService {
    fun initializeWithKey(key: String)
}
