/*
 * Checked exception for a story page that cannot be read, carrying a message and, where one
 * exists, the underlying cause.
 */
package com.raltalor.purple.storytellingengine.android;

/**
 * A story page that can't be read: missing, not XML, or not a stage.
 */
public class StorytellingParserException extends Exception {

    public StorytellingParserException(String message) {
        super(message);
    }

    public StorytellingParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
