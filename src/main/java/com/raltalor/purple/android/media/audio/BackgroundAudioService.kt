/*
 * Controls one background audio track. Callers start it with play, then pause, resume, seek,
 * change speed or stop it. They observe its state through a state flow and its position through
 * progress or progressFlow.
 */
package com.raltalor.purple.android.media.audio

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Plays one audio track in the background, with a media notification, and publishes its state and
 * progress.
 */
interface BackgroundAudioService {

    /** What a bound client gets to reach the service. */
    interface ServiceBinder {
        /**
         * Returns the service instance to a client that has bound to it.
         */
        fun getService(): BackgroundAudioService
    }

    enum class PlaybackState {
        NONE,
        LOADING,
        READY,
        PLAYING,
        ERROR
    }

    enum class PlaybackErrorCode {
        NOT_FOUND,
        NETWORK,
        UNKNOWN
    }

    /**
     * Pairs an error category with a readable message, and is carried in State.error.
     */
    data class Error(val code: PlaybackErrorCode, val message: String)

    /** The track (its url and display names), its playback state and the last error. */
    data class State(
        val url: String? = null,
        val displayName: String? = null,
        val displayUrl: String? = null,
        val playbackState: PlaybackState = PlaybackState.NONE,
        val error: Error? = null
    )

    /** Positions in milliseconds; a duration of -1 is unknown. */
    data class Progress(
        val currentPosition: Long,
        val duration: Long = -1,
        val bufferedPosition: Long
    )

    /** Starts playing the audio at [url], shown as [displayName] and [displayUrl]. */
    fun play(displayName: String, displayUrl: String, url: String)

    fun pause()

    fun resume()

    fun stop()

    fun seekTo(position: Long)

    fun setPlaybackSpeed(value: Float)

    fun getPlaybackSpeed(): Float

    fun getPlaybackStateFlow(): StateFlow<State>

    /**
     * Gives the current progress as a single reading, while progressFlow streams it over time.
     */
    val progress: Progress

    /** The progress while playing, twice a second. */
    val progressFlow: Flow<Progress>
}
