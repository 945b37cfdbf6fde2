package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * Shows the next scene at once.
 */
public class SwitchTransition extends StageTransition {
}
