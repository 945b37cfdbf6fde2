/*
 * Wraps Firebase so the app can start it on demand, switch messaging auto-init on or off, delete
 * the messaging token, and report the installation id and messaging token as metadata.
 * registerWith adds this object as a metadata listener only when a Firebase app already exists, so
 * initializeIfNeeded has to run first or metadata is never asked for.
 */
package com.raltalor.purple.android.push

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import app.logging.CompanionBase
import metadata.MetadataManager
import firebase.FirebaseService

class DefaultFirebaseService(private val application: Application) : FirebaseService, MetadataManager.MetadataListener {
    companion object : CompanionBase() {
        const val METADATA_KEY_FIREBASE_INSTANCE_ID = "firebase_instance_id"
        const val METADATA_KEY_FIREBASE_INSTANCE_TOKEN = "firebase_instance_token"
    }

    /**
     * Lazy, so FirebaseInstallations.getInstance is only requested when getId first runs, not when
     * this service is constructed.
     */
    private val firebaseInstallations by lazy {
        FirebaseInstallations.getInstance()
    }

    override fun metadata(): Map<String, String> = try {
            // Both values are awaited with runBlocking, so calling this blocks the
            // calling thread until Firebase answers; any failure yields an empty map rather than a
            // partial one.
            mapOf(
                METADATA_KEY_FIREBASE_INSTANCE_ID to runBlocking { getId() },
                METADATA_KEY_FIREBASE_INSTANCE_TOKEN to runBlocking { getToken() }
            )
        } catch (e: Exception) {
            emptyMap()
        }

    /**
     * Creates the default app only when none exists, then reports whether any app exists
     * afterwards.
     */
    override fun initializeIfNeeded(): Boolean {
        if (FirebaseApp.getApps(application).isEmpty()) {
            FirebaseApp.initializeApp(application)
        }
        return hasFirebaseApps()
    }

    override suspend fun deleteToken() {
        // Auto-init is switched off first so Firebase does not create a new token right after this
        // one is deleted.
        Firebase.messaging.isAutoInitEnabled = false
        Firebase.messaging.deleteToken().await()
    }

    /**
     * A call made before any Firebase app exists adds nothing and is not retried later.
     */
    override fun registerWith(metadataManager: MetadataManager) {
        if (FirebaseApp.getApps(application).isNotEmpty()) {
            metadataManager.addMetadataListener(this)
        }
    }

    override fun disableAutoInit() {
        Firebase.messaging.isAutoInitEnabled = false
    }

    override fun enableAutoInit() {
        Firebase.messaging.isAutoInitEnabled = true
    }

    override suspend fun getToken(): String {
        // A null token becomes an empty string.
        return Firebase.messaging.token.await() ?: ""
    }

    override fun hasFirebaseApps(): Boolean {
        return FirebaseApp.getApps(application).isNotEmpty()
    }

    suspend fun getId(): String {
        // A null installation id becomes an empty string.
        return firebaseInstallations.id.await() ?: ""
    }
}
