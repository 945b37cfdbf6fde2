/*
 * Implementations handle Firebase setup, metadata registration, control of messaging
 * auto-initialization and the push token. The default isAvailable simply asks hasFirebaseApps, so
 * its answer follows that method.
 */
package firebase

import metadata.MetadataManager

/**
 * The app's access to Firebase: setting it up, and the push registration token of Firebase Cloud
 * Messaging.
 */
interface FirebaseService {

    /** Whether Firebase is set up for this app. */
    val isAvailable: Boolean
        get() = hasFirebaseApps()

    /** Sets up Firebase unless that was done; returns whether it is set up now. */
    fun initializeIfNeeded(): Boolean

    /**
     * Backs the default isAvailable, so an override here changes both.
     */
    fun hasFirebaseApps(): Boolean

    /** Lets [metadataManager] ask this service for its metadata (Firebase ids). */
    fun registerWith(metadataManager: MetadataManager)

    fun disableAutoInit()

    fun enableAutoInit()

    /** The push registration token; empty when there is none. */
    suspend fun getToken(): String

    /**
     * Removes the current push registration token.
     */
    suspend fun deleteToken()
}
