/*
 * A storytelling element that drives a scene or a media widget, with one validity check.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingElement;

/**
 * The signal that drives a scene or a media widget.
 */
public interface SignalInput extends StorytellingElement {
    boolean isValid();
}
