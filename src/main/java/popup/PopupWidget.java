/*
 * Display settings of a popup: fade timing, background colour, whether the stage below takes
 * touches, and fullscreen mode, held as plain fields.
 */
package popup;

import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.popup.FullscreenMode;

/**
 * A layer of widgets shown over the stage; times in seconds.
 */
public class PopupWidget extends Widget {

    /**
     * Both fade durations default to 0 and are stored as given, without range checks.
     */
    private float fadeInDuration;

    private float fadeOutDuration;

    /**
     * Null until set, and kept as the raw colour string.
     */
    private String backgroundColor;

    /**
     * Defaults to false until set.
     */
    private boolean enableStageInteraction;

    /**
     * Starts as OFF. The setter stores any value it gets, null included.
     */
    private FullscreenMode fullscreenMode = FullscreenMode.OFF;

    public float getFadeInDuration() {
        return fadeInDuration;
    }

    public void setFadeInDuration(float fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public float getFadeOutDuration() {
        return fadeOutDuration;
    }

    public void setFadeOutDuration(float fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isEnableStageInteraction() {
        return enableStageInteraction;
    }

    public void setEnableStageInteraction(boolean enableStageInteraction) {
        this.enableStageInteraction = enableStageInteraction;
    }

    public FullscreenMode getFullscreenMode() {
        return fullscreenMode;
    }

    public void setFullscreenMode(FullscreenMode fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }
}
