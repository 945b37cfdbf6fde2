/*
 * Turns a style element into a fresh ColorSpec: createObject makes an empty one for each element,
 * and applyAttribute copies the backgroundColor and borderColor values into it unchanged.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.AbstractElementParser;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

import style.ColorSpec;

/**
 * Parses a widget's "style" element into its colours.
 */
public class StyleParser extends AbstractElementParser<ColorSpec, AnimationTarget> {

    public StyleParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("style");
    }

    @Override
    protected ColorSpec createObject(final Node node) {
        return new ColorSpec();
    }

    @Override
    protected void applyAttribute(final ColorSpec colorSpec, final String name, final String value, final AnimationTarget parent) {
        // Other attributes, and the parent widget, are ignored, and a colour the element leaves
        // out stays as a new ColorSpec has it.
        if ("backgroundColor".equals(name)) {
            colorSpec.setBackgroundColor(value);
        } else if ("borderColor".equals(name)) {
            colorSpec.setBorderColor(value);
        }
    }
}
