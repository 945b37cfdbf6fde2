/*
 * Template for all element parsers. parseWidget creates the object from the node, feeds it every
 * attribute through applyAttribute, passes each child element to parseChild and finally calls
 * validate; subclasses override only the steps they need. Every parser takes the shared registry,
 * widget-id set, message log and debug flag from one ParserContext, so a subclass can find the
 * parser for a child tag through parserRegistry.
 */
package com.raltalor.purple.storytellingengine.android.parser;

import com.raltalor.purple.storytellingengine.android.StorytellingElement;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;

import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads one kind of element of the story XML: creates the object, applies each attribute, hands
 * each child element to parseChild, then validates the result.
 *
 * @param <E> Type of the element built
 * @param <P> Type of the parent the element is read for
 */
public abstract class AbstractElementParser<E extends StorytellingElement, P> {

    protected final ParserRegistry parserRegistry;
    protected final ParserContext.WidgetIds widgetIds;
    protected final StorytellingLog messageLogger;
    protected final boolean debug;

    /**
     * Copies the context's values once, so the context must have them set before any parser is
     * built.
     */
    protected AbstractElementParser(final ParserContext context) {
        this.parserRegistry = context.getParserRegistry();
        this.widgetIds = context.getWidgetIds();
        this.messageLogger = context.getMessageLogger();
        this.debug = context.isDebug();
    }

    /**
     * Non-numeric text throws NumberFormatException.
     */
    protected static float parseFloatValue(final String value) {
        return Float.parseFloat(value);
    }

    /**
     * The tags this parser reads; the registry files the parser under each of them.
     */
    protected abstract List<String> getTagNames();

    protected abstract E createObject(final Node node);

    protected void applyAttribute(final E element, final String name, final String value, final P parent) {
    }

    protected void parseChild(final E element, final String nodeName, final Node node, final P parent) {
    }

    protected void validate(final P parent, final E element) {
    }

    /**
     * Attributes are applied before children, so parseChild sees an element whose attributes are
     * already set, and validate runs last on the finished element.
     */
    public E parseWidget(final Node node, final P parent) {
        final E element = createObject(node);
        parseAttributes(node, element, parent);
        parseChildren(node, element, parent);
        validate(parent, element);
        return element;
    }

    /**
     * Same as parseWidget, typed as the caller needs it.
     */
    @SuppressWarnings("unchecked")
    public <T extends E> T parse(final Node node, final P parent) {
        // The cast is unchecked; if T does not match the object built, the ClassCastException
        // appears in the caller at the assignment.
        return (T) parseWidget(node, parent);
    }

    protected void parseAttributes(final Node node, final E element, final P parent) {
        final NamedNodeMap attributes = node.getAttributes();
        // Only element nodes have attributes; other node types return null here.
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                final Node attribute = attributes.item(i);
                // DOM gives attributes in no set order, so applyAttribute must not depend on which
                // one comes first.
                applyAttribute(element, attribute.getNodeName(), attribute.getNodeValue(), parent);
            }
        }
    }

    /**
     * Only element nodes are children; text and comments are skipped.
     */
    protected void parseChildren(final Node node, final E element, final P parent) {
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                parseChild(element, child.getNodeName(), child, parent);
            }
        }
    }
}
