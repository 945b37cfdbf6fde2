/*
 * Holds the StorytellingSettings whose createWidget supplies widgets for elements that no built-in
 * parser reads, and hands it out through one getter.
 */
package com.raltalor.purple.storytellingengine.android;

/**
 * Where an engine's parsers get widgets that no parser of the engine knows: the engine
 * settings.
 */
public class WidgetAdapter {

    private final StorytellingSettings widgetFactory;

    public WidgetAdapter(StorytellingSettings widgetFactory) {
        this.widgetFactory = widgetFactory;
    }

    public StorytellingSettings getWidgetFactory() {
        return widgetFactory;
    }
}
