/*
 * Runs a bound Android service that streams one remote audio URL at a time through ExoPlayer and
 * publishes what it is doing as a StateFlow of BackgroundAudioService.State. onCreate builds the
 * player, then a media2 session around it, then a notification manager that needs both, so that
 * order must hold. play() writes a LOADING state and prepares a progressive source over OkHttp.
 * The player's listener callbacks then turn ExoPlayer states and errors into updates of the same
 * shared state flow. Notification callbacks move the service into and out of the foreground, and
 * clients in the same process reach the instance through LocalBinder.
 */
package com.raltalor.purple.android.media.audio

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import androidx.core.net.toUri
import androidx.media2.session.MediaSession

import com.raltalor.purple.android.R.string as ResourceIds

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.media2.SessionCallbackBuilder
import com.google.android.exoplayer2.ext.media2.SessionPlayerConnector
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.DefaultMediaDescriptionAdapter
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource

import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.TickerMode
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

import okhttp3.OkHttpClient

import app.logging.CompanionBase

/**
 * Player events and notification events both arrive on this object, which also owns the state flow
 * they update.
 */
class DefaultBackgroundAudioService : Service(), BackgroundAudioService, Player.Listener,
    PlayerNotificationManager.NotificationListener {

    companion object : CompanionBase() {

        /**
         * Builds an explicit intent aimed at this service class, for binding or starting it.
         */
        fun newIntent(context: Context) = Intent(context, DefaultBackgroundAudioService::class.java)
    }

    /**
     * The lateinit fields below are assigned only in onCreate, so reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var exoPlayer: ExoPlayer

    private lateinit var sessionPlayerConnector: SessionPlayerConnector

    private lateinit var sessionCallback: MediaSession.SessionCallback

    private lateinit var mediaSession: MediaSession

    private lateinit var mediaDescriptionAdapter: PlayerNotificationManager.MediaDescriptionAdapter

    /**
     * Nullable rather than lateinit, so onDestroy reaches it with a safe call.
     */
    private var playerNotificationManager: PlayerNotificationManager? = null

    private val binder = LocalBinder()

    /**
     * This is the single place state lives. play, stop, onPlayerError and onPlaybackStateChanged
     * all write it via copy, so any field a writer does not name keeps its previous value.
     */
    private val mutableStateFlow =
        MutableStateFlow(BackgroundAudioService.State())

    /**
     * Read-only view of the state, returned by getPlaybackStateFlow so callers cannot write it.
     */
    private val stateFlow = mutableStateFlow.asStateFlow()

    /**
     * Last speed applied through setPlaybackSpeed, already clamped; it starts at normal speed 1.0.
     */
    private var playbackSpeed = 1.0f

    /**
     * Returns the service instance itself, so a bound client calls its methods directly without
     * IPC.
     */
    inner class LocalBinder : Binder(), BackgroundAudioService.ServiceBinder {
        override fun getService(): DefaultBackgroundAudioService {
            return this@DefaultBackgroundAudioService
        }
    }

    /**
     * Requires exoPlayer to exist already; session callbacks are dispatched on a single-thread
     * executor created here.
     */
    private fun initMediaSession() {
        sessionPlayerConnector = SessionPlayerConnector(exoPlayer)
        sessionCallback = SessionCallbackBuilder(this, sessionPlayerConnector).build()
        mediaSession = MediaSession.Builder(this, sessionPlayerConnector)
            .setSessionCallback(Executors.newSingleThreadExecutor(), sessionCallback)
            .build()
    }

    private fun initExoPlayer() {
        exoPlayer = ExoPlayer.Builder(this).build()
        exoPlayer.addListener(this)
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()
        // Passing true lets the player request audio focus itself and pause or duck when another
        // app takes focus.
        exoPlayer.setAudioAttributes(audioAttributes, true)
    }

    private fun initNotificationManager() {
        // Tapping the notification opens the app's launch activity.
        val intent =
            PendingIntent.getActivity(
                this,
                0,
                packageManager?.getLaunchIntentForPackage(this.packageName),
                PendingIntent.FLAG_IMMUTABLE
            )
        mediaDescriptionAdapter = DefaultMediaDescriptionAdapter(intent)
        val resourceId = ResourceIds.smallIcon
        // Notification id 10 on channel "AUDIO"; importance 3 is the default notification
        // importance. The string resource id names the channel; the small icon is a drawable.
        playerNotificationManager = PlayerNotificationManager
            .Builder(this, 10, "AUDIO")
            .setNotificationListener(this)
            .setSmallIconResourceId(android.R.drawable.ic_media_play)
            .setChannelNameResourceId(resourceId)
            .setChannelImportance(3)
            .setMediaDescriptionAdapter(mediaDescriptionAdapter)
            .build().apply {
                // Every transport button and the chronometer are turned off, so the notification
                // shows the title and colors without playback controls.
                setUseFastForwardAction(false)
                setUseRewindAction(false)
                setUseNextAction(false)
                setUsePreviousAction(false)
                setUseStopAction(false)
                setUseChronometer(false)
                setUsePlayPauseActions(false)
                setColorized(true)
                // Needs mediaSession from initMediaSession, so this must run after it.
                setMediaSessionToken(mediaSession.sessionCompatToken)
                setPlayer(exoPlayer)
            }
    }

    override fun play(displayName: String, displayUrl: String, url: String) {
        // State is switched to LOADING and any earlier error is cleared before the player is
        // touched, so observers see the new item at once.
        mutableStateFlow.value = mutableStateFlow.value.copy(
            url = url,
            displayName = displayName,
            displayUrl = displayUrl,
            playbackState = BackgroundAudioService.PlaybackState.LOADING,
            error = null
        )
        val bandwidthMeter = DefaultBandwidthMeter.Builder(applicationContext).build()
        // The user agent joins the app name string with the platform's http.agent system property.
        val userAgent = "PKAndroid/${application.getString(ResourceIds.appName)} ${
            System.getProperty(
                "http.agent"
            )
        }"
        // Each call builds a fresh OkHttpClient and data source factory; DefaultDataSource hands
        // http(s) URIs to OkHttp and handles local schemes itself.
        val dataSourceFactory = DefaultDataSource.Factory(
            this,
            OkHttpDataSource.Factory(OkHttpClient()).setUserAgent(userAgent)
        )
        dataSourceFactory.setTransferListener(bandwidthMeter)
        val uri = url.toUri()
        val mediaItem = MediaItem.Builder()
            .setUri(uri)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(displayName)
                    .build()
            )
            .build()
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(mediaItem)
        // Replaces whatever source was loaded before, and playWhenReady true means reaching READY
        // is reported as PLAYING.
        exoPlayer.setMediaSource(mediaSource)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    /**
     * Maps C.TIME_UNSET (length not yet known) to -1 so consumers get a plain sentinel instead of
     * ExoPlayer's constant.
     */
    private fun normalizeDuration(duration: Long): Long = if (duration == C.TIME_UNSET) -1 else duration

    /**
     * Keeps the position from passing a known duration: 185000 ms against a duration of 180000 ms
     * yields 180000, and with an unknown duration the position passes unchanged.
     */
    private fun clampPosition(currentPosition: Long, duration: Long): Long =
        if (duration == C.TIME_UNSET) currentPosition else currentPosition.coerceAtMost(duration)

    override fun setPlaybackSpeed(value: Float) {
        // Out-of-range requests are pinned, for example 3.0 becomes 2.0 and 0.25 becomes 0.5.
        val clampedValue = value.coerceIn(0.5f, 2.0f)
        exoPlayer.setPlaybackParameters(PlaybackParameters(clampedValue))
        playbackSpeed = clampedValue
    }

    override val progress: BackgroundAudioService.Progress
        get() = when (exoPlayer.playbackState) {
            // Position and duration are only meaningful once media is loaded. In IDLE, position is
            // reported as 0 and duration is omitted, so Progress's default applies.
            Player.STATE_READY, Player.STATE_BUFFERING, Player.STATE_ENDED -> {
                val duration = exoPlayer.duration
                BackgroundAudioService.Progress(
                    currentPosition = clampPosition(exoPlayer.currentPosition, duration),
                    duration = normalizeDuration(duration),
                    bufferedPosition = exoPlayer.bufferedPosition
                )
            }

            else -> {
                BackgroundAudioService.Progress(
                    currentPosition = 0,
                    bufferedPosition = exoPlayer.bufferedPosition
                )
            }
        }

    override val progressFlow: Flow<BackgroundAudioService.Progress>
        get() = ticker(500, context = Dispatchers.Default, mode = TickerMode.FIXED_PERIOD)
            .consumeAsFlow().map {
                progress
            }.distinctUntilChanged().flowOn(Dispatchers.Main)

    /**
     * Called when the notification is cancelled, including a user swipe. Playback is halted and
     * the service leaves the foreground, with true also removing the notification.
     */
    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        logger().info { "onNotificationCancelled: dismissedByUser=$dismissedByUser" }
        stop()
        stopForeground(true)
    }

    override fun resume() {
        // Only flips playWhenReady; the resulting onPlayWhenReadyChanged re-derives the published
        // state.
        exoPlayer.playWhenReady = true
    }

    override fun pause() {
        exoPlayer.playWhenReady = false
    }

    override fun stop() {
        // Pausing first keeps playWhenReady false for any later prepare, and exoPlayer.stop moves
        // the player to IDLE. The explicit write afterwards guarantees NONE with cleared metadata
        // and error, whatever the IDLE callback computed.
        pause()
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        mutableStateFlow.value = mutableStateFlow.value.copy(
            url = null,
            displayName = null,
            displayUrl = null,
            playbackState = BackgroundAudioService.PlaybackState.NONE,
            error = null
        )
    }

    /**
     * Turns the exception into an Error with a coarse code and a message, falling back to an empty
     * message. For example, HTTP 404 gives NOT_FOUND, HTTP 500 gives UNKNOWN, and a DNS failure
     * wrapped in an HttpDataSourceException gives NETWORK.
     */
    override fun onPlayerError(error: PlaybackException) {
        logger().error { "onPlayerError -> $error" }
        val paylaodError = when (error) {
            is ExoPlaybackException -> {
                when (error.type) {
                    ExoPlaybackException.TYPE_SOURCE -> {
                        val mediaSourceException = error.sourceException
                        val errorCode =
                            when (mediaSourceException) {
                                is HttpDataSource.InvalidResponseCodeException -> {
                                    if (mediaSourceException.responseCode == 404) {
                                        BackgroundAudioService.PlaybackErrorCode.NOT_FOUND
                                    } else {
                                        BackgroundAudioService.PlaybackErrorCode.UNKNOWN
                                    }
                                }

                                is HttpDataSource.HttpDataSourceException -> {
                                    // UnknownHostException is itself an IOException, so both
                                    // branches give NETWORK; the order only matters if their
                                    // results ever differ.
                                    when (mediaSourceException.cause) {
                                        is UnknownHostException -> {
                                            BackgroundAudioService.PlaybackErrorCode.NETWORK
                                        }

                                        is IOException -> {
                                            BackgroundAudioService.PlaybackErrorCode.NETWORK
                                        }

                                        else -> {
                                            BackgroundAudioService.PlaybackErrorCode.UNKNOWN
                                        }
                                    }
                                }

                                else -> {
                                    BackgroundAudioService.PlaybackErrorCode.UNKNOWN
                                }
                            }
                        BackgroundAudioService.Error(
                            errorCode,
                            mediaSourceException.message ?: ""
                        )
                    }

                    ExoPlaybackException.TYPE_RENDERER -> {
                        BackgroundAudioService.Error(
                            BackgroundAudioService.PlaybackErrorCode.UNKNOWN,
                            error.rendererException.message ?: ""
                        )
                    }

                    ExoPlaybackException.TYPE_UNEXPECTED -> {
                        BackgroundAudioService.Error(
                            BackgroundAudioService.PlaybackErrorCode.UNKNOWN,
                            error.unexpectedException.message ?: ""
                        )
                    }

                    ExoPlaybackException.TYPE_REMOTE -> {
                        BackgroundAudioService.Error(
                            BackgroundAudioService.PlaybackErrorCode.NETWORK,
                            error.unexpectedException.message ?: ""
                        )
                    }

                    else -> {
                        // Keeps the numeric type in the message so unrecognised types can still be
                        // told apart in logs.
                        BackgroundAudioService.Error(
                            BackgroundAudioService.PlaybackErrorCode.UNKNOWN,
                            "Unknown type ${error.type}"
                        )
                    }
                }
            }

            else -> {
                // PlaybackException that is not an ExoPlaybackException reports its error code
                // name and number instead of a wrapped cause.
                BackgroundAudioService.Error(
                    BackgroundAudioService.PlaybackErrorCode.UNKNOWN,
                    "Unknown error: ${error.errorCodeName} (${error.errorCode})"
                )
            }
        }
        // url and displayName are kept so a UI can show which item failed. Because error is now
        // non-null, a later IDLE transition keeps ERROR instead of resetting to NONE.
        mutableStateFlow.value = mutableStateFlow.value.copy(
            playbackState = BackgroundAudioService.PlaybackState.ERROR,
            error = paylaodError
        )
    }

    /**
     * A READY player shows as PLAYING or READY depending on playWhenReady, so toggling it re-runs
     * the mapping. Pausing while READY, for instance, turns PLAYING into READY.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        onPlaybackStateChanged(exoPlayer.playbackState)
    }

    override fun onNotificationPosted(
        notificationId: Int,
        notification: Notification,
        ongoing: Boolean
    ) {
        logger().info { "onNotificationPosted: notification=$notification ongoing=$ongoing" }
        // While playback is ongoing, the posted notification keeps the service in the foreground.
        // When it is not ongoing, the service leaves the foreground but false keeps the
        // notification visible.
        if (ongoing) {
            startForeground(notificationId, notification)
        } else {
            stopForeground(false)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        logger().info { "onPlaybackStateChanged{playbackState=$playbackState}" }
        val currentState = mutableStateFlow.value
        // ENDED maps to READY rather than a finished state. IDLE keeps ERROR when onPlayerError
        // has stored an error, and otherwise clears the item. Unrecognised state codes clear the
        // item as well.
        val newState = when (playbackState) {
            Player.STATE_BUFFERING -> {
                currentState.copy(
                    playbackState = BackgroundAudioService.PlaybackState.LOADING
                )
            }

            Player.STATE_READY -> {
                when (exoPlayer.playWhenReady) {
                    true -> {
                        currentState.copy(
                            playbackState = BackgroundAudioService.PlaybackState.PLAYING
                        )
                    }

                    false -> {
                        currentState.copy(
                            playbackState = BackgroundAudioService.PlaybackState.READY
                        )
                    }
                }
            }

            Player.STATE_ENDED -> {
                currentState.copy(
                    playbackState = BackgroundAudioService.PlaybackState.READY
                )
            }

            Player.STATE_IDLE -> {
                if (currentState.error == null) {
                    currentState.copy(
                        url = null,
                        displayName = null,
                        displayUrl = null,
                        playbackState = BackgroundAudioService.PlaybackState.NONE,
                        error = null
                    )
                } else {
                    currentState.copy(
                        playbackState = BackgroundAudioService.PlaybackState.ERROR
                    )
                }
            }
            else -> {
                currentState.copy(
                    url = null,
                    displayName = null,
                    displayUrl = null,
                    playbackState = BackgroundAudioService.PlaybackState.NONE,
                    error = null
                )
            }
        }
        when (playbackState) {
            Player.STATE_ENDED -> {
                // Clearing playWhenReady at the end makes a later seek wait for an explicit
                // resume. It can re-enter this method through onPlayWhenReadyChanged, which also
                // maps ENDED to READY, so the final write below agrees.
                exoPlayer.playWhenReady = false
            }
            else -> {
                /* nothing */
            }
        }
        // The state is published only after the playWhenReady side effect, so this call's result
        // is the last value written.
        mutableStateFlow.value = newState
    }

    override fun onCreate() {
        super.onCreate()
        // The order matters: the session wraps the player, and the notification manager needs both
        // the session token and the player.
        initExoPlayer()
        initMediaSession()
        initNotificationManager()
    }

    override fun onBind(intent: Intent?): IBinder {
        // Every bind receives the same binder instance.
        return binder
    }

    override fun onDestroy() {
        // The notification manager is detached from the player before the connector and session
        // close, and the player is released last because the others still reference it.
        playerNotificationManager?.setPlayer(null)
        sessionPlayerConnector.close()
        mediaSession.close()
        exoPlayer.stop()
        exoPlayer.release()
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Removing the app's task from recents stops the service, and onDestroy then releases the
        // player.
        this.stopSelf()
    }

    override fun getPlaybackSpeed(): Float {
        // Returns the cached value rather than querying the player, so speed changes made outside
        // setPlaybackSpeed are not reflected.
        return playbackSpeed
    }

    override fun getPlaybackStateFlow(): StateFlow<BackgroundAudioService.State> = stateFlow

    override fun seekTo(position: Long) {
        // Position is in milliseconds within the current item and is passed to ExoPlayer without
        // clamping.
        exoPlayer.seekTo(position)
    }
}
