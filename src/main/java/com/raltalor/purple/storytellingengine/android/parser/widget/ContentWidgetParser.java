/*
 * Adds nothing to TangibleWidgetParser but a shared type: the constructor only passes the parser
 * context on, so subclasses inherit its parsing unchanged.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;

/**
 * Common superclass for parsers of widgets that show a file of the story package (images, PDF
 * pages).
 *
 * @param <W> Type of widget to parse
 */
public abstract class ContentWidgetParser<W extends STWidget> extends TangibleWidgetParser<W> {

    protected ContentWidgetParser(final ParserContext context) {
        super(context);
    }
}
