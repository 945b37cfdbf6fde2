/*
 * Engine-wide settings object whose createWidget is the hook for building widgets from elements
 * that no built-in parser handles.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;

import org.w3c.dom.Node;

/**
 * Settings of an engine, including the factory for widget elements that no parser of the engine
 * knows. The default settings know no such widgets, so those elements are skipped.
 */
public class StorytellingSettings {

    /**
     * Returns null for an element this factory does not make.
     */
    public STWidget createWidget(Node node) {
        // Subclasses override this to return their own widgets.
        return null;
    }
}
