package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingElement;

/**
 * An event a widget reacts to, held in the widget's event list.
 */
public interface WidgetEvent extends StorytellingElement {
}
