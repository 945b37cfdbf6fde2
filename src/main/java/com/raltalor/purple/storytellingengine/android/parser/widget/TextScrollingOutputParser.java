/*
 * Builds a TextScrollingOutput from a "textScrollingOutput" element inside a text frame. It reads
 * only the id, startMarker and endMarker attributes and ignores all child nodes. Validation logs
 * ERROR messages naming the parent frame when the id is empty, or when both markers are empty.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.AbstractElementParser;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

import textframe.TextFrame;
import textframe.TextScrollingOutput;

public class TextScrollingOutputParser extends AbstractElementParser<TextScrollingOutput, TextFrame> {

    public TextScrollingOutputParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("textScrollingOutput");
    }

    @Override
    protected TextScrollingOutput createObject(final Node node) {
        return new TextScrollingOutput();
    }

    @Override
    protected void applyAttribute(final TextScrollingOutput element, final String key, final String value, final TextFrame target) {
        // Unrecognised attribute names are dropped silently, because there is no superclass
        // fallback here.
        if ("id".equals(key)) {
            element.setId(value);
        }
        else if ("startMarker".equals(key)) {
            element.setStartMarker(value);
        }
        else if ("endMarker".equals(key)) {
            element.setEndMarker(value);
        }
    }

    /**
     * Child nodes have no effect on the resulting output.
     */
    @Override
    protected void parseChild(final TextScrollingOutput element, final String key, final Node node, final TextFrame target) {

    }

    @Override
    protected void validate(final TextFrame parent, final TextScrollingOutput element) {
        // TextUtils.isEmpty is true for both null and "", so an absent id attribute is reported
        // the same way as an empty one.
        if (TextUtils.isEmpty(element.getId())) {
            messageLogger.log(StorytellingLog.LogMessage.builder(TextScrollingOutputParser.class.getSimpleName()).level(StorytellingLog.LogMessage.LogLevel.ERROR).message("textScrollingOutput for widget %s has no valid id", parent.getName()).build());
        }
        // One marker is enough: startMarker alone passes, and only when both are missing or empty
        // is the error logged.
        if (TextUtils.isEmpty(element.getStartMarker()) && TextUtils.isEmpty(element.getEndMarker())) {
            messageLogger.log(StorytellingLog.LogMessage.builder(TextScrollingOutputParser.class.getSimpleName()).level(StorytellingLog.LogMessage.LogLevel.ERROR).message("textScrollingOutput for widget %s has no start or end marker", parent.getName()).build());
        }
    }
}
