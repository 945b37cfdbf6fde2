/*
 * Sets up the base handling shared by the widget parsers. It converts attribute text to booleans,
 * floats and ints, and reads common identity, layout and transform attributes. It also parses
 * event and style children through the parser registry and checks after parsing that an id was
 * set. Ids are recorded in widgetIds as they are read, so a repeated id is reported as an error at
 * its second occurrence but is still assigned. Subclasses extend applyAttribute and parseChild and
 * call back here for names they do not handle.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.AbstractElementParser;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.WidgetEvent;

import style.ColorSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Common superclass for element parsers that represent widgets.
 *
 * @param <W> Type of widget to parse
 */
public abstract class AbstractWidgetParser<W extends AnimationTarget> extends AbstractElementParser<W, AnimationTarget> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractWidgetParser.class);

    protected AbstractWidgetParser(final ParserContext context) {
        super(context);
    }

    /**
     * Boolean.parseBoolean returns true only for "true" ignoring case, and false for anything else
     * including null, so a misspelled flag silently becomes false.
     */
    protected static boolean parseBooleanValue(final String value) {
        return Boolean.parseBoolean(value);
    }

    /**
     * Float.parseFloat trims surrounding whitespace and throws NumberFormatException for text that
     * is not a number; the exception is not caught here.
     */
    protected static float parseFloatValue(final String value) {
        return Float.parseFloat(value);
    }

    /**
     * The text is parsed as a float so that decimal values are accepted, then truncated toward
     * zero: "12.7" gives 12 and "-3.9" gives -3.
     */
    protected static int parseIntValue(final String value) {
        return (int) parseFloatValue(value);
    }

    @Override
    protected void parseChild(final W widget, final String nodeName, final Node node, final AnimationTarget parent) {
        // The event parser receives the widget itself as its parent. A missing parser or a null
        // event leaves the widget unchanged. Child names other than event and style are ignored at
        // this level without a warning.
        if ("event".equals(nodeName)) {
            final AbstractElementParser<WidgetEvent, W> parser = parserRegistry.getParser(nodeName);
            if (parser != null) {
                @SuppressWarnings("unchecked")
                final WidgetEvent event = parser.parseWidget(node, widget);
                if (event != null) {
                    widget.addEvent(event);
                }
            }
        } else if ("style".equals(nodeName)) {
            // The ColorSpec from the style parser is passed to setStyle even when it is null; only
            // a missing parser skips the call.
            @SuppressWarnings("unchecked")
            final AbstractElementParser<ColorSpec, W> parser = parserRegistry.getParser(nodeName);
            if (parser != null) {
                final ColorSpec backgroundColor = parser.parseWidget(node, widget);
                widget.setStyle(backgroundColor);
            }
        }
    }

    @Override
    protected void applyAttribute(final W widget, final String name, final String value, final AnimationTarget parent) {
        if ("id".equals(name)) {
            // The check uses the ids collected so far in widgetIds. On a duplicate an ERROR
            // message is logged and the id is not added again, but setId below still runs, so two
            // widgets end up with the same id.
            if (widgetIds.getIds().contains(value)) {
                final StorytellingLog.LogMessage logMessage = StorytellingLog.LogMessage.builder(AbstractWidgetParser.class.getSimpleName())
                        .level(StorytellingLog.LogMessage.LogLevel.ERROR)
                        .message("Duplicate widget id found: %s", value)
                        .build();
                messageLogger.log(logMessage);
            } else {
                widgetIds.addId(value);
            }
            widget.setId(value);
        } else if ("alias".equals(name)) {
            widget.setAlias(value);
        } else if ("x".equals(name)) {
            // Position, size, contents size and viewPosition all go through parseIntValue and are
            // truncated, while the rotation, rotation centre and alpha attributes keep their
            // fractions.
            widget.setX(parseIntValue(value));
        } else if ("y".equals(name)) {
            widget.setY(parseIntValue(value));
        } else if ("z".equals(name)) {
            widget.setZ(parseIntValue(value));
        } else if ("viewPosition".equals(name)) {
            widget.setViewPosition(parseIntValue(value));
        } else if ("name".equals(name)) {
            widget.setName(value);
        } else if ("width".equals(name)) {
            widget.setWidth(parseIntValue(value));
        } else if ("height".equals(name)) {
            widget.setHeight(parseIntValue(value));
        } else if ("contentsWidth".equals(name)) {
            widget.setContentsWidth(parseIntValue(value));
        } else if ("contentsHeight".equals(name)) {
            widget.setContentsHeight(parseIntValue(value));
        } else if ("layoutMode".equals(name)) {
            widget.setLayoutMode(LayoutMode.parse(value));
        } else if ("rotationX".equals(name)) {
            widget.setRotationX(parseFloatValue(value));
        } else if ("rotationY".equals(name)) {
            widget.setRotationY(parseFloatValue(value));
        } else if ("rotationZ".equals(name)) {
            widget.setRotationZ(parseFloatValue(value));
        } else if ("rotationCenterX".equals(name)) {
            widget.setRotationCenterX(parseFloatValue(value));
        } else if ("rotationCenterY".equals(name)) {
            widget.setRotationCenterY(parseFloatValue(value));
        } else if ("alpha".equals(name)) {
            widget.setAlpha(parseFloatValue(value));
        } else {
            // Unknown attributes are only logged when debug is on, and they never stop parsing.
            if (debug) {
                logger.warn("Unknown element attribute for {}: {}", widget, name);
            }
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as a missing id. The ERROR message names the
     * widget's type and the parent's id, or "<no-id>" when there is no parent.
     */
    @Override
    protected void validate(final AnimationTarget parent, final W widget) {
        // check if a widget id is set
        if (TextUtils.isEmpty(widget.getId())) {
            // no widget id found
            final StorytellingLog.LogMessage logMessage = StorytellingLog.LogMessage.builder(AbstractWidgetParser.class.getSimpleName())
                    .level(StorytellingLog.LogMessage.LogLevel.ERROR)
                    .message("'%s' has no valid id for widget '%s'", widget.getTypeName(), (parent != null ? parent.getId() : "<no-id>"))
                    .build();
            messageLogger.log(logMessage);
        }
    }

}
