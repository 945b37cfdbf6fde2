/*
 * Connects to the Play install referrer client on the first call, then returns that first result,
 * null included, to every later caller. A mutex serializes callers, so concurrent first calls open
 * only one connection. The callback-based client is bridged into a suspend call that resumes
 * exactly once.
 */
package com.raltalor.purple.android.installreferrer

import android.app.Application
import app.logging.CompanionBase
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Asks Google Play's install referrer service once and keeps its answer.
 */
class AndroidInstallReferrerService(private val application: Application) : InstallReferrerService {

    private val mutex = Mutex()

    /**
     * Set even when the fetch gave null, so a missing referrer is never asked for twice.
     */
    private var fetched = false

    private var details: InstallReferrerDetails? = null

    override suspend fun getReferrerDetails(): InstallReferrerDetails? = mutex.withLock {
        if (!fetched) {
            details = fetchReferrer()
            fetched = true
        }
        details
    }

    private suspend fun fetchReferrer(): InstallReferrerDetails? = suspendCancellableCoroutine { continuation ->
        val client = InstallReferrerClient.newBuilder(application).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                val result = try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        // Only a response code of OK is read; a referrer string of null also
                        // yields null details.
                        client.installReferrer.installReferrer?.let { InstallReferrerDetails(it) }
                    } else {
                        logger.debug { "No install referrer, response code $responseCode" }
                        null
                    }
                } catch (e: Exception) {
                    logger.warn(e) { "Could not read the install referrer: ${e.message}" }
                    null
                } finally {
                    // Runs on every outcome, success and exception alike, because the connection
                    // serves only this single read.
                    client.endConnection()
                }
                // The isActive check stops a second resume when the disconnect callback has
                // already resumed the coroutine or the caller was cancelled.
                if (continuation.isActive) continuation.resume(result)
            }

            override fun onInstallReferrerServiceDisconnected() {
                // A disconnect before setup finishes ends the wait with no referrer, and that null
                // is then cached like any other result.
                if (continuation.isActive) continuation.resume(null)
            }
        })
    }

    companion object : CompanionBase()
}
