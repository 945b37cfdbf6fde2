/*
 * Base of the actions passed on to the parent, because shouldDispatchToParent returns true here
 * unless a subclass overrides it.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * An action that the app hosting the engine carries out (open a page, a URL, a file).
 */
public abstract class STAction extends WidgetAction {

    @Override
    public boolean shouldDispatchToParent() {
        return true;
    }
}
