package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingElement;
import com.raltalor.purple.storytellingengine.android.parser.AbstractElementParser;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;

import org.w3c.dom.Node;

/**
 * Base for widgets that hold nested widgets. Any child tag with a registered parser is resolved
 * through the registry.
 */
public abstract class ContainerWidgetParser<W extends Widget> extends TangibleWidgetParser<W> {

    protected ContainerWidgetParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected void parseChild(final W element, final String key, final Node node, final AnimationTarget target) {
        // any registered child element is either a nested widget or an action of this container
        AbstractElementParser elementParser = parserRegistry.getParser(key);
        // Tags with no registered parser go to the superclass, as do tags whose parsed result is
        // neither a widget nor an action.
        if (elementParser != null) {
            StorytellingElement parsedElement = elementParser.parse(node, element);
            if (parsedElement instanceof STWidget) {
                STWidget stWidget = (STWidget) parsedElement;
                // The parent is set before the widget is added, so the container always sees
                // children that already point back to it.
                stWidget.setParent(element);
                element.addWidget(stWidget);
            }
            else if (parsedElement instanceof WidgetAction) {
                WidgetAction action = (WidgetAction) parsedElement;
                element.addEvent(action);
            }
            else {
                super.parseChild(element, key, node, target);
            }
        }
        else {
            super.parseChild(element, key, node, target);
        }
    }
}
