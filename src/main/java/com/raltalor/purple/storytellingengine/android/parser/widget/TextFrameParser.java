/*
 * Parses a "textFrame" element into a TextFrame. Scrolling, hyphenation, fade-out and marker
 * trigger offset attributes are converted and set, and other attributes go to the superclass. Text
 * children (span, p, or any tag whose name contains "textContent") are serialized back to XML
 * markup, trimmed and stored as the frame's text content. Marker and textScrollingOutput children
 * are delegated to their registered parsers and added only when the result is non-null.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;
import com.raltalor.purple.storytellingengine.android.widget.text.TextMarker;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import textframe.TextFrame;
import textframe.TextScrollingOutput;

public class TextFrameParser extends AbstractActionWidgetParser<TextFrame> {

    /**
     * Used only to report transformer failures during text serialization.
     */
    private static final Logger logger4 = LoggerFactory.getLogger(TextFrameParser.class);

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("textFrame");
    }

    @Override
    protected TextFrame createObject(final Node node) {
        return new TextFrame();
    }

    @Override
    protected void applyAttribute(final TextFrame element, final String key, final String value, final AnimationTarget target) {
        if ("scrollingOptions".equals(key)) {
            element.setScrollingOptions(ScrollingOptions.fromValue(value));
        }
        else if ("hyphenationEnabled".equals(key)) {
            element.setHyphenationEnabled(AbstractWidgetParser.parseBooleanValue(value));
        }
        else if ("fadeOut".equals(key)) {
            element.setFadeOut(AbstractWidgetParser.parseBooleanValue(value));
        }
        else if ("markerTriggerOffset".equals(key)) {
            element.setMarkerTriggerOffset(AbstractWidgetParser.parseFloatValue(value));
        }
        else {
            super.applyAttribute(element, key, value, target);
        }
    }

    @Override
    protected void parseChild(final TextFrame element, final String key, final Node node, final AnimationTarget target) {
        // text markup is kept as serialized XML of the node's children
        if ("span".equals(key) || "p".equals(key) || key.contains("textContent")) {
            // Only the node's children are serialized, so the outer tag is dropped: <p>Hello
            // <b>you</b></p> yields "Hello <b>you</b>".
            final String textContent = serializeChildren(node).trim();
            element.setTextContent(textContent);
        }

        else if ("marker".equals(key)) {
            // The marker parser receives the frame as its parent, and a null result adds nothing.
            TextMarker marker = parserRegistry.getParser("marker").parse(node, element);
            if (marker != null) {
                element.addMarker(marker);
            }
        }

        else if ("textScrollingOutput".equals(key)) {
            TextScrollingOutput textScrollingOutput = parserRegistry.getParser("textScrollingOutput").parse(node, element);
            if (textScrollingOutput != null) {
                element.addTextScrollingOutput(textScrollingOutput);
            }
        }

        else {
            super.parseChild(element, key, node, target);
        }
    }

    /**
     * One transformer writes every child into the same StringWriter. On a TransformerException the
     * error is logged and whatever was written before the failure is returned, which may be an
     * empty string.
     */
    private String serializeChildren(final Node node) {
        StringWriter writer = new StringWriter();
        try {
            Transformer transformer = createTransformer();
            NodeList childNodes = node.getChildNodes();
            // Text nodes are transformed as well, so plain text between inline elements is kept in
            // order.
            for (int index = 0; index < childNodes.getLength(); index += 1) {
                Node childNote = childNodes.item(index);
                transformer.transform(new DOMSource(childNote), new StreamResult(writer));
            }
        }
        catch (TransformerException e) {
            logger4.error(e.getMessage(), e);
        }
        return writer.toString();
    }

    private Transformer createTransformer() throws TransformerConfigurationException {
        TransformerFactory factory = TransformerFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        Transformer transformer = factory.newTransformer();
        // Each child is transformed separately, so without this every child would begin with its
        // own XML declaration inside the concatenated text.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        // No indentation, so whitespace in the markup stays as it was in the source.
        transformer.setOutputProperty(OutputKeys.INDENT, "no");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        return transformer;
    }

    public TextFrameParser(final ParserContext context) {
        super(context);
    }
}
