/*
 * Creates a RectWidget for each rect element. All attribute and child handling, including the
 * activate and deactivate action lists, comes from AbstractActionWidgetParser.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;

import rect.RectWidget;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Element parser for {@link RectWidget} objects.
 */
public class RectWidgetParser extends AbstractActionWidgetParser<RectWidget> {

    public RectWidgetParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("rect");
    }

    @Override
    protected RectWidget createObject(final Node node) {
        return new RectWidget();
    }
}
