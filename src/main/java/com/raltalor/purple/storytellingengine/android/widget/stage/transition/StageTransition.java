/*
 * Base of the stage transitions, holding the trigger that every subclass shares; the string is
 * stored unchecked, so any value, or null, passes through.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * A transition parsed from a stage's "...Transition" element. The trigger is "automatic" (the
 * next scene follows when a scene's duration has passed) or "wait" (it waits for the reader).
 */
public abstract class StageTransition implements Transition {

    private String trigger;

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }
}
