package com.raltalor.purple.storytellingengine.android;

/**
 * Anything an element parser builds from the story XML: widgets, scenes, transitions, styles,
 * actions and text outputs.
 */
public interface StorytellingElement {
}
