/*
 * Root of all widget actions, each of which is also a WidgetEvent, so it can sit in a widget's
 * event list.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

import com.raltalor.purple.storytellingengine.android.widget.WidgetEvent;

/**
 * An action a widget runs. The engine hands it to its callback; actions that the host app carries
 * out are passed on to the parent fragment.
 */
public abstract class WidgetAction implements WidgetEvent {

    /**
     * False unless overridden, while STAction returns true.
     */
    public boolean shouldDispatchToParent() {
        return false;
    }
}
