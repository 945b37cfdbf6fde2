package com.google.android.exoplayer2.ext.media2

import android.content.Context
import androidx.media2.session.MediaSession

/**
 * Stand-in for ExoPlayer's media2 extension (not served): builds a session callback that accepts
 * every controller with media2's default commands for the connected player.
 */
class SessionCallbackBuilder(
    @Suppress("UNUSED_PARAMETER") context: Context,
    @Suppress("UNUSED_PARAMETER") sessionPlayerConnector: SessionPlayerConnector
) {
    /**
     * Both constructor arguments are ignored here, unlike in the extension, whose callback works
     * with the connector.
     */
    fun build(): MediaSession.SessionCallback = object : MediaSession.SessionCallback() {}
}
