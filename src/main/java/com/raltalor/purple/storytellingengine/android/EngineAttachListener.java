/*
 * StorytellingEngineImpl calls onEngineCreated at the end of showing its stage, and
 * onEngineReleased as the last step of destroy.
 */
package com.raltalor.purple.storytellingengine.android;

/**
 * Told when an engine's page is ready and when the engine is released.
 */
public interface EngineAttachListener {

    void onEngineCreated(StoryContext context);

    void onEngineReleased(StoryContext context);
}
