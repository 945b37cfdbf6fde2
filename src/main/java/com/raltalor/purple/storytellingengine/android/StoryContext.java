/*
 * Contract between an owner and one engine. After load, getView, isReady and getStage show whether
 * the page is laid out, saveState produces what a later load takes back as savedState, and destroy
 * ends the engine. In StorytellingEngineImpl, setPlayWhenReady may be called before the page is
 * ready and is applied once it is.
 */
package com.raltalor.purple.storytellingengine.android;

import android.view.View;

import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

/**
 * One storytelling engine: it reads a story page from the content package, lays it out in its
 * view and reports to the fragment that owns it.
 */
public interface StoryContext {

    /**
     * Starts reading the page file; the engine is ready once the page is laid out. A saved state
     * brings back the scene and scroll position.
     */
    void load(String filename, StorytellingState savedState);

    View getView();

    boolean isReady();

    void setPlayWhenReady(boolean playWhenReady);

    /**
     * Null until the page is laid out.
     */
    StageController getStage();

    /**
     * The same controller as getStage.
     */
    StageController getWidgetController();

    StorytellingLog getStorytellingLog();

    WidgetAdapter getWidgetAdapter();

    StorytellingState saveState();

    void destroy();
}
