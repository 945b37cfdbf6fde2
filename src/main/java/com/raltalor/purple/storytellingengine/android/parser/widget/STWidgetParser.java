/*
 * Parses generic widgets whose concrete type is chosen by a factory from the node, rather than by
 * a fixed tag name. The factory, stored as widgetFactory with type StorytellingSettings, is
 * fetched once at construction from the context's global widget adapter.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingSettings;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;

import java.util.List;

import org.w3c.dom.Node;

/**
 * Element parser for {@link STWidget} objects.
 */
public class STWidgetParser extends TangibleWidgetParser<STWidget> {

    private final StorytellingSettings widgetFactory;

    public STWidgetParser(final ParserContext context) {
        super(context);
        this.widgetFactory = context.getGlobal().getWidgetAdapter().getWidgetFactory();
    }

    @Override
    protected List<String> getTagNames() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    protected STWidget createObject(final Node node) {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * Creates the widget through the factory instead of createObject, so this method does not use
     * getTagNames or createObject. A null from the factory means the node is not handled, and null
     * is returned without parsing.
     */
    @Override
    public STWidget parseWidget(final Node node, final AnimationTarget parent) {
        final STWidget stWidget = this.widgetFactory.createWidget(node);
        if (stWidget != null) {
            parseAttributes(node, stWidget, parent);
            // Children receive the outer parent, not stWidget. Validate runs last, so its id check
            // sees the attributes already applied.
            parseChildren(node, stWidget, parent);
            validate(parent, stWidget);
        }
        return stWidget;
    }
}
