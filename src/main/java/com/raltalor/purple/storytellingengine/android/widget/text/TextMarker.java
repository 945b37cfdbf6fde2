package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.StorytellingElement;

/**
 * A named place in a text frame's text that scrolling events refer to.
 */
public interface TextMarker extends StorytellingElement {
}
