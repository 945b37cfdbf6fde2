package com.raltalor.purple.android.ui.web.media

import android.net.Uri
import app.storage.AppResourcesManager
import java.io.File

/** Params of _media.startAudio: the audio's url and the name the player shows. */
data class AudioParams(val url: String? = null, val displayName: String? = null)

/** Params of _media.seekTo: the position in milliseconds. */
data class SeekParams(val time: Double? = null)

/** Params of _media.setPlaybackRate. */
data class PlaybackRateParams(val playbackRate: Double? = null)

/** Result of _media.getPlaybackRate. */
data class PlaybackRateResult(val playbackRate: Float)

/** Result of _media.setPlaybackRate: the rate now in effect. */
data class PlaybackRateResponse(val playbackRate: Float)

/** Event "media.progress": position and duration in milliseconds, and the playback rate. */
data class Progress(val position: Long, val duration: Long, val speed: Float)

/** Event "media.status": the player's state and the track it plays. */
data class Status(val id: String?, val playing: Boolean, val state: String, val track: PlayerState?)

/** The track of a [Status]: its kind and url. */
data class PlayerState(val kind: String, val url: String?)

/** The file of the app's dynamic resources a resource://dynamic/<path> url names. */
internal fun AppResourcesManager.getDynamicResourceFile(uri: Uri): File =
    getFile(uri.path.orEmpty().trimStart('/')) ?: throw java.io.FileNotFoundException(uri.toString())
