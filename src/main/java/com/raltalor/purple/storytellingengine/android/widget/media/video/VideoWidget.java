/*
 * Adds a video's start and stop behaviours and two flags to the media settings; MediaPlayback
 * reads the behaviours and the visibility flag.
 */
package com.raltalor.purple.storytellingengine.android.widget.media.video;

import com.raltalor.purple.storytellingengine.android.widget.media.MediaWidget;

/**
 * A video of the story package.
 */
public class VideoWidget extends MediaWidget {

    /**
     * NONE by default, the same value that fromValue gives for unknown text, so a video with no
     * setting waits for a tap.
     */
    private StartBehavior startBehavior = StartBehavior.NONE;

    private StopBehavior stopBehavior = StopBehavior.PAUSE;

    private boolean allowWindowModeToggle;

    /**
     * When true, a video that was playing as the page stops is marked so that it goes on from the
     * same spot once the page plays again.
     */
    private boolean playbackMatchesVisibility;

    public StartBehavior getStartBehavior() {
        return startBehavior;
    }

    public void setStartBehavior(StartBehavior startBehavior) {
        this.startBehavior = startBehavior;
    }

    public StopBehavior getStopBehavior() {
        return stopBehavior;
    }

    public void setStopBehavior(StopBehavior stopBehavior) {
        this.stopBehavior = stopBehavior;
    }

    public boolean isAllowWindowModeToggle() {
        return allowWindowModeToggle;
    }

    public void setAllowWindowModeToggle(boolean allowWindowModeToggle) {
        this.allowWindowModeToggle = allowWindowModeToggle;
    }

    public boolean isPlaybackMatchesVisibility() {
        return playbackMatchesVisibility;
    }

    public void setPlaybackMatchesVisibility(boolean playbackMatchesVisibility) {
        this.playbackMatchesVisibility = playbackMatchesVisibility;
    }
}
