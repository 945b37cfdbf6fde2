/*
 * Bridges a WebView's JavaScript media API to a bound background audio service that plays, pauses,
 * seeks, changes speed and reports state. Every JavaScript entry point first awaits bindService(),
 * which starts and binds the service once and suspends until the ServiceConnection delivers the
 * binder into audioService. Progress and status updates are pushed back to the page through
 * callListeners, but only while the page has turned the matching listener flag on. The flows
 * feeding them are collected in two scopes backed by SupervisorJobs: dispose() only cancels those
 * collections, while cancel() ends the jobs for good and unbinds the service.
 */
package com.raltalor.purple.android.ui.web.media

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.annotation.VisibleForTesting
import androidx.core.net.toUri

import com.raltalor.purple.android.commons.ktx.coroutineScopeWith
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.media.audio.BackgroundAudioService
import com.raltalor.purple.android.media.audio.DefaultBackgroundAudioService
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.parseAs

import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import app.logging.CompanionBase
import app.storage.AppResourcesManager

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class MediaJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val appResourcesManager: AppResourcesManager,
    private val issueContentManager: IssueContentManager,
    private val appCoroutineScope: CoroutineScope,
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    /**
     * True while the page wants "media.status" events; sendStatus drops events while it is false.
     */
    private var statusListening = false

    /**
     * True while the page wants "media.progress" events; sendProgress drops events while it is
     * false.
     */
    private var progressListening = false

    /**
     * Set only by serviceConnection; null until the binder arrives and again after the service
     * disconnects.
     */
    var audioService: BackgroundAudioService? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logger.debug { "Service connected: $name ($service)" }
            // The cast assumes the binder is a BackgroundAudioService.ServiceBinder, and throws
            // ClassCastException if it is not.
            audioService = (service as BackgroundAudioService.ServiceBinder).getService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            logger.debug { "Service disconnected: $name" }
            audioService = null
        }
    }

    /**
     * Serialises binding, so concurrent JavaScript calls start and bind the service only once.
     */
    private val bindMutex = Mutex()

    private val progressJob = SupervisorJob()

    private val progressScope = progressJob.coroutineScopeWith(dispatcherProvider.default)

    private val statusJob = SupervisorJob()

    private val statusScope = statusJob.coroutineScopeWith(dispatcherProvider.default)

    /**
     * Lazy, single fixed path in the cache dir: each dynamic resource played overwrites the same
     * "media" file.
     */
    val tempFile: File by lazy {
        File(webView.context.cacheDir, "media")
    }

    companion object : CompanionBase()

    /**
     * Stops listener collection and clears both flags but leaves the jobs alive, so listeners can
     * be registered again afterwards.
     */
    override fun dispose() {
        super.dispose()
        resetListeners()
    }

    /**
     * Cancelling the SupervisorJobs themselves is final: later launchIn calls into these scopes
     * never run.
     */
    override fun cancel() {
        super.cancel()
        resetListeners()
        statusJob.cancel()
        progressJob.cancel()
        // Unbinds only when a service was delivered, so an unbound or already disconnected
        // connection is not unbound.
        if (audioService != null) {
            webView.context.applicationContext.unbindService(serviceConnection)
        }
    }

    private fun resetListeners() {
        statusJob.cancelChildren()
        progressJob.cancelChildren()
        progressListening = false
        statusListening = false
    }

    private fun sendProgress(progress: Progress) {
        if (progressListening) {
            callListeners("media.progress", gson.toJson(progress))
        }
    }

    private fun sendStatus(status: Status) {
        if (statusListening) {
            callListeners("media.status", gson.toJson(status))
        }
    }

    private fun BackgroundAudioService.State.toTrackInfo(): PlayerState {
        return PlayerState("audio", url)
    }

    private fun BackgroundAudioService.Progress.toProgress(): Progress {
        // Falls back to speed 1f when no service is bound.
        return Progress(currentPosition, duration, audioService?.getPlaybackSpeed() ?: 1f)
    }

    private fun BackgroundAudioService.State.toStatus(): Status {
        // For example, a PLAYING state with a null url gives playing true, state "PLAYING" and no
        // track info.
        return Status(displayUrl, playbackState == BackgroundAudioService.PlaybackState.PLAYING, playbackState.name, url?.let { toTrackInfo() })
    }

    @VisibleForTesting
    internal suspend fun bindService() {
        // Fast path without the lock; the check is repeated inside the lock because another caller
        // may have bound meanwhile.
        if (audioService != null) {
            return
        }
        bindMutex.withLock {
            if (audioService == null) {
                val context = webView.context.applicationContext
                val intent = DefaultBackgroundAudioService.newIntent(context)
                // Starting the service is attempted before binding, and an IllegalStateException
                // from startService is only logged, so binding still goes ahead.
                try {
                    webView.context.applicationContext.startService(intent)
                } catch (e: IllegalStateException) {
                    logger.warn { "Failed to start service" }
                }
                val serviceBound =
                    webView.context.applicationContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                if (serviceBound) {
                    logger.debug { "Service bound" }
                } else {
                    logger.warn { "Failed to bind service" }
                    // On a failed bind the method returns with audioService still null, and each
                    // caller then reports "Audio service not available".
                    return@withLock
                }
                // bindService returning true only schedules the connection; this loop yields on
                // Dispatchers.Default until onServiceConnected sets audioService, and it does not
                // stop by itself if the callback never comes.
                withContext(Dispatchers.Default) {
                    // wait until the service connection has delivered the service
                    while (audioService == null) {
                        yield()
                    }
                }
            }
        }
    }

    /**
     * Overwrites any earlier copy at tempFile and returns the copy.
     */
    private fun copyToTempFile(file: File): File {
        return file.copyTo(tempFile, overwrite = true)
    }

    @JavascriptInterface
    fun getPlaybackRate(callbackId: String) {
        launchForResult(scope, callbackId, Dispatchers.Main) {
            bindService()
            val service = audioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")

            PlaybackRateResult(service.getPlaybackSpeed())
        }
    }

    @JavascriptInterface
    fun hasProgressListeners(listening: Boolean) {
        scope.launch(Dispatchers.Main) {
            logger.debug { "Add or remove progress listeners! ($listening) (${this@MediaJavaScriptInterface})" }

            bindService()

            val service = audioService
            if (service == null) {
                logger.warn { "Audio service is not available" }
                return@launch
            }

            // The old flag decides whether a collection must be started or stopped, so repeated
            // true calls do not start a second collector.
            val wasListeningForProgress = progressListening
            progressListening = listening

            if (listening) {
                // Sends the current progress right away; the flow below skips its first emission
                // with drop(1), and distinctUntilChanged drops repeated values.
                sendProgress(service.progress.toProgress())
            }

            if (wasListeningForProgress.not() && listening) {
                // The empty catch ends collection quietly on an error; the flag stays true, so no
                // new collector starts until the listener is turned off and on again.
                service.progressFlow
                    .drop(1)
                    .distinctUntilChanged()
                    .map { it.toProgress() }
                    .onEach { sendProgress(it) }
                    .catch {
                    }.launchIn(statusScope)
            } else if (wasListeningForProgress && listening.not()) {
                // Turning listening off here cancels every child of statusJob.
                statusJob.cancelChildren()
            }
        }
    }

    @JavascriptInterface
    fun hasStatusListeners(listening: Boolean) {
        scope.launch(Dispatchers.Main) {
            logger.debug { "Add or remove status listeners! ($listening) (${this@MediaJavaScriptInterface})" }

            bindService()

            val service = audioService
            if (service == null) {
                logger.warn { ("Audio service is not available") }
                return@launch
            }

            val wasListeningForStatus = statusListening
            statusListening = listening

            if (listening) {
                // Sends the current state straight from the flow's value, and the collection below
                // drops the flow's first emission.
                sendStatus(service.getPlaybackStateFlow().value.toStatus())
            }

            if (wasListeningForStatus.not() && listening) {
                service.getPlaybackStateFlow()
                    .drop(1)
                    .map { it.toStatus() }
                    .onEach { sendStatus(it) }
                    .catch {
                    }.launchIn(progressScope)
            } else if (wasListeningForStatus && listening.not()) {
                // Turning listening off here cancels every child of progressJob.
                progressJob.cancelChildren()
            }
        }
    }

    @JavascriptInterface
    fun pauseAudio(callbackId: String) {
        // Runs in the injected appCoroutineScope rather than the interface's scope.
        launchWithNoResult(appCoroutineScope, callbackId, Dispatchers.Main) {
            bindService()
            val service = audioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")

            service.pause()
        }
    }

    @JavascriptInterface
    fun resumeAudio(callbackId: String) {
        launchWithNoResult(scope, callbackId, Dispatchers.Main) {
            bindService()
            val service = audioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")

            service.resume()
        }
    }

    @JavascriptInterface
    fun seekTo(callbackId: String, jsonParams: String) {
        launchWithNoResult(scope, callbackId, Dispatchers.Main) {
            // Parameters are validated before binding, so malformed input fails without touching
            // the service.
            val seekToParams = required(jsonParams.parseAs<SeekParams>()) {
                "Invalid seek parameters: $jsonParams"
            }
            val params = required(seekToParams.time) { "Missing time" }
                .toLong()

            bindService()

            val service = audioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")

            // Seeking is refused with "NOT_LOADED" when the current state has a null or blank url.
            if (service.getPlaybackStateFlow().value.url.isNullOrBlank()) {
                throw JavascriptApiException("NOT_LOADED", "No audio loaded")
            }

            service.seekTo(params)
        }
    }

    @JavascriptInterface
    fun setPlaybackRate(callbackId: String, jsonParams: String) {
        launchForResult(scope, callbackId, Dispatchers.Main) {
            val playbackRateParams = required(jsonParams.parseAs<PlaybackRateParams>()) {
                "Invalid playback rate parameters: $jsonParams"
            }
            val params = required(playbackRateParams.playbackRate) { "Missing playback rate" }
                .toFloat()

            bindService()

            val service = audioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")

            service.setPlaybackSpeed(params)

            // Reads the speed back from the service, so the page gets the value the service
            // reports rather than the value it requested.
            PlaybackRateResponse(service.getPlaybackSpeed())
        }
    }

    @JavascriptInterface
    fun startAudio(callbackId: String, jsonParams: String) {
        launchWithNoResult(scope, callbackId, Dispatchers.Main) {
            val params = required(jsonParams.parseAs<AudioParams>()) {
                "Invalid audio parameters: $jsonParams"
            }

            // Unlike displayName, the url must also be non-blank.
            val url = requireNotBlankOrThrow(params.url) { "Missing url" }
            val displayName = required(params.displayName) { "Missing display name" }

            bindService()

            val service = audioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")

            // The current track is stopped first, and only then is the shared temp file deleted,
            // before a new copy may be written to the same path.
            service.stop()

            withContext(Dispatchers.IO) { tempFile.delete() }

            val originalUrl = url.toUri()

            val newUrl =
                if (originalUrl.scheme == "resource" && originalUrl.host == "dynamic") {
                    withContext(Dispatchers.IO) {
                        Uri.fromFile(copyToTempFile(appResourcesManager.getDynamicResourceFile(originalUrl)))
                    }
                } else if (originalUrl.scheme == "stcontent") {
                    withContext(Dispatchers.IO) {
                        issueContentManager.resolveStContentUri(originalUrl)
                    }
                } else {
                    originalUrl
                }

            // The service receives the url as given by the page and the resolved Uri as a separate
            // argument.
            service.play(displayName, url, newUrl.toString())
        }
    }

    @JavascriptInterface
    fun stopAudio(callbackId: String) {
        // Like pauseAudio, runs in appCoroutineScope rather than the interface's scope.
        launchWithNoResult(appCoroutineScope, callbackId, Dispatchers.Main) {
            bindService()
            val service = audioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")

            service.stop()
            withContext(Dispatchers.IO) {
                tempFile.delete()
            }

            withContext(Dispatchers.Main) {
                // Pushes the post-stop state at once (only if status listening is on), reading
                // audioService again in case it was cleared meanwhile.
                audioService?.let { sendStatus(it.getPlaybackStateFlow().value.toStatus()) }
            }
        }
    }
}
