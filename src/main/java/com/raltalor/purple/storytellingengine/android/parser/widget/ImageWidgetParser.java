/*
 * Creates an ImageWidget for each image element and reads its imageURL attribute as a plain
 * string. Every other attribute is passed to ContentWidgetParser.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;

import image.ImageWidget;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Element parser for {@link ImageWidget} objects.
 * (the XML counterpart of image widgets are elements of type &#8220;image&#8221;
 */
public class ImageWidgetParser extends ContentWidgetParser<ImageWidget> {

    public ImageWidgetParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("image");
    }

    @Override
    protected ImageWidget createObject(final Node node) {
        return new ImageWidget();
    }

    @Override
    protected void applyAttribute(final ImageWidget widget, final String name, final String value, final AnimationTarget parent) {
        // The URL is passed to setImageUrl as written; this parser does not check it.
        if ("imageURL".equals(name)) {
            widget.setImageUrl(value);
        } else {
            super.applyAttribute(widget, name, value, parent);
        }
    }
}
