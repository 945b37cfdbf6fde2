/*
 * StorytellingEngineImpl calls onLoadStarted when load begins, then either onEngineLoaded and
 * onLoadFinished in that order, or onError. A destroyed engine reports neither.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

/**
 * What an engine reports about loading its page and the actions of its widgets. Calls arrive on
 * the main thread.
 */
public interface StorytellingEngineCallback {

    void onLoadStarted(String filename, StoryContext context);

    void onEngineLoaded(StoryContext context);

    void onLoadFinished(StoryContext context);

    void onError(String filename, Throwable throwable);

    void onAction(WidgetAction action);
}
