/*
 * Calls getReferrerDetails and discards the returned details; the task completes when that
 * suspending call returns and fails if it throws.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.core.startup.InitializationTask
import com.raltalor.purple.android.installreferrer.InstallReferrerService

/**
 * Fetches the install referrer once at start; the service keeps it for the deep link handling.
 */
class InitializeInstallReferrerService(
    private val installReferrerService: InstallReferrerService
) : InitializationTask("InitializeInstallReferrerService") {

    override suspend fun performInitialization() {
        installReferrerService.getReferrerDetails()
    }
}
