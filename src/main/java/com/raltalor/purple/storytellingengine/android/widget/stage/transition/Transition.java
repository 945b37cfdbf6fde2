package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

import com.raltalor.purple.storytellingengine.android.StorytellingElement;

/**
 * How a stage changes from one scene to the next.
 */
public interface Transition extends StorytellingElement {
}
