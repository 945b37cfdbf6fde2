package com.google.android.exoplayer2.ext.media2

import android.os.Handler
import androidx.media.AudioAttributesCompat
import androidx.media2.common.BaseResult
import androidx.media2.common.MediaItem
import androidx.media2.common.MediaMetadata
import androidx.media2.common.SessionPlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture

/**
 * Stand-in for ExoPlayer's media2 extension (not served): a media2 SessionPlayer that drives the
 * given ExoPlayer [player], for one media item at a time (playlists are not supported). Commands
 * run on the player's thread.
 */
class SessionPlayerConnector(private val player: Player) : SessionPlayer() {

    private val handler = Handler(player.applicationLooper)

    private fun command(action: () -> Unit): ListenableFuture<PlayerResult> {
        val result = SettableFuture.create<PlayerResult>()
        handler.post {
            action()
            // The future reports success as soon as the action has run. The extension's connector
            // instead waits for the player to reach the requested state, such as prepared, and it
            // reports player changes to registered callbacks, which this stub never does.
            result.set(PlayerResult(BaseResult.RESULT_SUCCESS, null))
        }
        return result
    }

    private fun notSupported(): ListenableFuture<PlayerResult> = PlayerResult.createFuture(BaseResult.RESULT_ERROR_NOT_SUPPORTED)

    override fun play() = command { player.playWhenReady = true }

    override fun pause() = command { player.playWhenReady = false }

    override fun prepare() = command { player.prepare() }

    override fun seekTo(position: Long) = command { player.seekTo(position) }

    override fun setPlaybackSpeed(playbackSpeed: Float) = command { player.playbackParameters = PlaybackParameters(playbackSpeed) }

    /**
     * Audio attributes are refused here and read back as null, whereas the extension passes them
     * on to the ExoPlayer's own audio attributes.
     */
    override fun setAudioAttributes(attributes: AudioAttributesCompat) = notSupported()

    override fun getPlayerState(): Int = when {
        player.playerError != null -> PLAYER_STATE_ERROR
        player.playbackState == Player.STATE_IDLE -> PLAYER_STATE_IDLE
        player.playWhenReady && player.playbackState == Player.STATE_READY -> PLAYER_STATE_PLAYING
        else -> PLAYER_STATE_PAUSED
    }

    override fun getCurrentPosition(): Long = player.currentPosition

    override fun getDuration(): Long = player.duration.let { if (it == C.TIME_UNSET) UNKNOWN_TIME else it }

    override fun getBufferedPosition(): Long = player.bufferedPosition

    override fun getBufferingState(): Int = when (player.playbackState) {
        Player.STATE_BUFFERING -> BUFFERING_STATE_BUFFERING_AND_STARVED
        Player.STATE_READY -> BUFFERING_STATE_BUFFERING_AND_PLAYABLE
        Player.STATE_ENDED -> BUFFERING_STATE_COMPLETE
        else -> BUFFERING_STATE_UNKNOWN
    }

    override fun getPlaybackSpeed(): Float = player.playbackParameters.speed

    override fun getAudioAttributes(): AudioAttributesCompat? = null

    override fun setPlaylist(list: List<MediaItem>, metadata: MediaMetadata?) = notSupported()

    override fun setMediaItem(item: MediaItem) = notSupported()

    override fun addPlaylistItem(index: Int, item: MediaItem) = notSupported()

    override fun removePlaylistItem(index: Int) = notSupported()

    override fun replacePlaylistItem(index: Int, item: MediaItem) = notSupported()

    override fun skipToPreviousPlaylistItem() = notSupported()

    override fun skipToNextPlaylistItem() = notSupported()

    override fun skipToPlaylistItem(index: Int) = notSupported()

    override fun updatePlaylistMetadata(metadata: MediaMetadata?) = notSupported()

    override fun setRepeatMode(repeatMode: Int) = notSupported()

    override fun setShuffleMode(shuffleMode: Int) = notSupported()

    override fun getPlaylist(): List<MediaItem>? = null

    override fun getPlaylistMetadata(): MediaMetadata? = null

    override fun getRepeatMode(): Int = REPEAT_MODE_NONE

    override fun getShuffleMode(): Int = SHUFFLE_MODE_NONE

    override fun getCurrentMediaItem(): MediaItem? = null

    override fun getCurrentMediaItemIndex(): Int = INVALID_ITEM_INDEX

    override fun getPreviousMediaItemIndex(): Int = INVALID_ITEM_INDEX

    override fun getNextMediaItemIndex(): Int = INVALID_ITEM_INDEX
}
