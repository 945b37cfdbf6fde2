/*
 * Holds the two fade times and the colour of a fade-through-colour transition as plain bean
 * properties; the times default to 0 and the colour to null until set.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * Fades out to a colour, then in to the next scene; times in seconds.
 */
public class FadeThroughColorTransition extends StageTransition {

    private float fadeInTime;
    private float fadeOutTime;
    /**
     * Kept as the string it was given; nothing here parses or checks its format.
     */
    private String color;

    public float getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(float fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(float fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
