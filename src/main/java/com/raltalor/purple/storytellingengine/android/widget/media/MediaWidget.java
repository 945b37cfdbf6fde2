/*
 * Holds a media widget's settings as plain mutable fields, which MediaPlayback reads when it binds
 * a player and when the page starts or stops playing.
 */
package com.raltalor.purple.storytellingengine.android.widget.media;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.SignalInput;

import java.util.ArrayList;
import java.util.List;

/**
 * An audio or video file of the story package; start delay in seconds.
 */
public abstract class MediaWidget extends STWidget {

    private String contentUrl;
    /**
     * When false, the player view shows no controls, and a tap on it toggles play and pause
     * instead.
     */
    private boolean showControls;
    /**
     * True makes the player repeat its one item.
     */
    private boolean loop;
    /**
     * MediaPlayback converts it to milliseconds, so 0.25 gives 250 ms.
     */
    private float startDelay;
    private boolean autoplay;
    /**
     * Returned as the live list; addSignalInput appends to it, duplicates included.
     */
    private final List<SignalInput> signalInputs = new ArrayList<>();

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public boolean isShowControls() {
        return showControls;
    }

    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public float getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(float startDelay) {
        this.startDelay = startDelay;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public List<SignalInput> getSignalInputs() {
        return signalInputs;
    }

    public void addSignalInput(SignalInput signalInput) {
        signalInputs.add(signalInput);
    }
}
