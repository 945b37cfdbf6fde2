/*
 * The metadata manager comes from a provider, so it is resolved only when initializeIfNeeded
 * returns true; otherwise registration is skipped and the task ends without it.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.core.startup.InitializationTask
import firebase.FirebaseService
import javax.inject.Provider
import metadata.MetadataManager

/**
 * Initializes Firebase where the app is configured for it and hands its metadata to the metadata
 * manager.
 */
class InitializeFirebaseService(
    private val firebaseService: FirebaseService,
    private val metadataManagerProvider: Provider<MetadataManager>
) : InitializationTask("InitializeFirebaseService") {

    override suspend fun performInitialization() {
        if (firebaseService.initializeIfNeeded()) {
            firebaseService.registerWith(metadataManagerProvider.get())
        }
    }
}
