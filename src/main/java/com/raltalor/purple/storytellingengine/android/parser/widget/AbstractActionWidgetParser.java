/*
 * Adds action lists to tangible widgets. Activate and deactivate child elements each hold action
 * elements, which are parsed through the parser registry by tag name and stored on the widget.
 * Each action parser receives the widget itself as its parent, not the outer parent. All other
 * children go to TangibleWidgetParser.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.AbstractElementParser;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.ActionWidget;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Common superclass for element parsers that represent action widgets.
 *
 * @param <W> Type of action widget to parse
 */
public abstract class AbstractActionWidgetParser<W extends ActionWidget> extends TangibleWidgetParser<W> {

    protected AbstractActionWidgetParser(final ParserContext context) {
        super(context);
    }


    /**
     * Walks the direct children in document order, so actions keep the order written in the XML.
     * Text, comment and other non-element nodes, such as whitespace between tags, are skipped. A
     * parser returning null drops that element, and an empty activate element yields an empty
     * list, not null.
     */
    private List<WidgetAction> parseActions(final NodeList nodeList, final W parent) {
        final int nodeCount = nodeList.getLength();
        // The capacity is the raw node count, which includes the non-element nodes that are
        // skipped, so it is only an upper bound.
        final List<WidgetAction> actions = new ArrayList<>(nodeCount);
        for (int i = 0; i < nodeCount; i++) {
            final Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                final String nodeName = node.getNodeName();
                final AbstractElementParser<WidgetAction, W> parser = parserRegistry.getParser(nodeName);
                @SuppressWarnings("unchecked")
                final WidgetAction action = parser.parseWidget(node, parent);
                if (action != null) {
                    actions.add(action);
                }
            }
        }
        return actions;
    }

    @Override
    protected void parseChild(final W widget, final String nodeName, final Node node, final AnimationTarget parent) {
        if ("activate".equals(nodeName)) {
            // Each activate or deactivate element builds a new list and passes it to the setter.
            // Repeating the element therefore calls the setter again with only that element's
            // actions.
            widget.setActivateActions(parseActions(node.getChildNodes(), widget));
        } else if ("deactivate".equals(nodeName)) {
            widget.setDeactivateActions(parseActions(node.getChildNodes(), widget));
        } else {
            super.parseChild(widget, nodeName, node, parent);
        }
    }
}
