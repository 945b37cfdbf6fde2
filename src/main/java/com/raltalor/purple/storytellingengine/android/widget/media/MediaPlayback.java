/*
 * Keeps one ExoPlayer per bound player view, in bind order, and drives them from the page's play
 * state. bind builds and prepares a player and wires the view's tap. setPlayWhenReady either posts
 * delayed starts on the main thread, each keyed by its player, or stops every player as its widget
 * says, noting in a shared set the videos to resume. release tears down the players of a view
 * tree.
 */
package com.raltalor.purple.storytellingengine.android.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import app.files.FileSystem;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.raltalor.purple.storytellingengine.android.ContentFiles;
import com.raltalor.purple.storytellingengine.android.widget.media.video.StartBehavior;
import com.raltalor.purple.storytellingengine.android.widget.media.video.StopBehavior;
import com.raltalor.purple.storytellingengine.android.widget.media.video.VideoWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The players of a page's media widgets, one ExoPlayer for each widget's player view. A widget
 * that starts by itself (autoplay, or a video's automatic start) plays after its start delay once
 * its scene is shown and the page plays; others start on a tap, on the view or its controls. When
 * the page stops playing, a video follows its stop behaviour (pause, stop and rewind, or go on),
 * and one whose playback matches its visibility goes on where it was when the page plays again.
 */
public class MediaPlayback {

    private static final Logger logger = LoggerFactory.getLogger(MediaPlayback.class);

    private final Context context;
    private final FileSystem files;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<View, ExoPlayer> players = new LinkedHashMap<>();
    /**
     * Players that were playing when stopped and whose video wants playback to follow visibility;
     * the next start takes them out again.
     */
    private final Set<ExoPlayer> resumable = new HashSet<>();

    public MediaPlayback(Context context, FileSystem files) {
        this.context = context;
        this.files = files;
    }

    /**
     * Gives the widget's player view its player, loaded with the widget's content.
     */
    public void bind(MediaWidget widget, View view) {
        // Only a StyledPlayerView can show a player, so any other view gets none and stays out of
        // the players map.
        if (!(view instanceof StyledPlayerView)) {
            return;
        }
        final ExoPlayer player = new ExoPlayer.Builder(context).build();
        player.setRepeatMode(widget.isLoop() ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        // A content file that can't be resolved or prepared is only logged; the player is still
        // attached and simply plays nothing.
        try {
            player.setMediaItem(MediaItem.fromUri(ContentFiles.uri(context, files, widget.getContentUrl())));
            player.prepare();
        } catch (IOException | RuntimeException e) {
            logger.warn("Media {} of widget {} can't be read: {}", widget.getContentUrl(), widget.getId(), e.getMessage());
        }
        final StyledPlayerView playerView = (StyledPlayerView) view;
        playerView.setUseController(widget.isShowControls());
        playerView.setPlayer(player);
        if (!widget.isShowControls()) {
            // Without the built-in controls, a tap toggles play and pause, judged by playWhenReady
            // rather than by whether media is actually playing.
            playerView.setOnClickListener(v -> {
                if (player.getPlayWhenReady()) {
                    player.pause();
                } else {
                    player.play();
                }
            });
        }
        players.put(view, player);
    }

    /**
     * The player of a widget's view, null for a view without one.
     */
    public Player getPlayer(View view) {
        return players.get(view);
    }

    /**
     * Starts the players that start by themselves and those to go on, or stops all as their
     * widgets' stop behaviours say.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        for (Map.Entry<View, ExoPlayer> entry : players.entrySet()) {
            // The view's tag holds its widget, since StageController binds only views whose tag is
            // a MediaWidget.
            final MediaWidget widget = (MediaWidget) entry.getKey().getTag();
            final ExoPlayer player = entry.getValue();
            if (playWhenReady) {
                // A player that doesn't start by itself starts only if stop marked it resumable,
                // and this check removes the mark; a resumed player also waits its start delay.
                if (startsItself(widget) || resumable.remove(player)) {
                    // Drops an earlier pending start of this player so that calls never queue two;
                    // a delay of 1.5 seconds posts play 1500 ms from now.
                    handler.removeCallbacksAndMessages(player);
                    handler.postAtTime(player::play, player, SystemClock.uptimeMillis() + (long) (widget.getStartDelay() * 1000));
                }
            } else {
                stop(widget, player);
            }
        }
    }

    private static boolean startsItself(MediaWidget widget) {
        return widget.isAutoplay()
                || widget instanceof VideoWidget && ((VideoWidget) widget).getStartBehavior() == StartBehavior.AUTOMATIC;
    }

    private void stop(MediaWidget widget, ExoPlayer player) {
        // A start still waiting for its delay is cancelled even when the behaviour leaves the
        // player running.
        handler.removeCallbacksAndMessages(player);
        final StopBehavior behavior = widget instanceof VideoWidget ? ((VideoWidget) widget).getStopBehavior() : StopBehavior.PAUSE;
        if (behavior == StopBehavior.NONE) {
            return;
        }
        if (player.getPlayWhenReady() && widget instanceof VideoWidget && ((VideoWidget) widget).isPlaybackMatchesVisibility()) {
            resumable.add(player);
        }
        player.pause();
        // STOP pauses first and then rewinds, so the next play begins at zero.
        if (behavior == StopBehavior.STOP) {
            player.seekTo(0);
        }
    }

    /**
     * Releases the players of the views in the given view, or all players for null.
     */
    public void release(View root) {
        // Iterates a copy of the keys because matching entries are removed from the map inside the
        // loop.
        for (View view : new ArrayList<>(players.keySet())) {
            if (root == null || isWithin(view, root)) {
                final ExoPlayer player = players.remove(view);
                handler.removeCallbacksAndMessages(player);
                resumable.remove(player);
                ((StyledPlayerView) view).setPlayer(null);
                player.release();
            }
        }
    }

    private static boolean isWithin(View view, View root) {
        // Walks up through the view's ViewGroup parents; the view itself counts as within, and the
        // walk ends at a parent that is not a View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }
}
