/*
 * Extends tangible widget parsing for media widgets with playback attributes and signalInput
 * children. A signalInput is parsed by the registered parser with the media widget as its parent,
 * then checked with isValid. Valid inputs are added to the widget. Invalid ones are reported both
 * to the slf4j logger and to messageLogger at WARN level, then dropped. Unknown children and
 * attributes fall through to TangibleWidgetParser.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.AbstractElementParser;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.SignalInput;
import com.raltalor.purple.storytellingengine.android.widget.media.MediaWidget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Common superclass for element parsers that represent media widgets.
 *
 * @param <W> Type of media widget to parse
 */
public abstract class AbstractMediaWidgetParser<W extends MediaWidget> extends TangibleWidgetParser<W> {

    private static final Logger logger2 = LoggerFactory.getLogger(AbstractMediaWidgetParser.class);

    protected AbstractMediaWidgetParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected void parseChild(final W mediaWidget,
                              final String nodeName,
                              final Node node,
                              final AnimationTarget parentWidget) {
        // Media widgets use addSignalInput, so several signalInput elements can accumulate, each
        // checked on its own.
        if ("signalInput".equals(nodeName)) {
            final AbstractElementParser<SignalInput, W> elementParser = parserRegistry.getParser(nodeName);
            final SignalInput signalInput = elementParser.parseWidget(node, mediaWidget);
            // A null result from the parser is skipped without any message, whereas an invalid
            // input is reported to both loggers.
            if (signalInput != null) {
                if (signalInput.isValid()) {
                    mediaWidget.addSignalInput(signalInput);
                } else {
                    logger2.warn("Invalid signal input: {}", signalInput);
                    final StorytellingLog.LogMessage message = StorytellingLog.LogMessage.builder(SceneWidgetParser.class.getSimpleName())
                            .message("Invalid signal input: %s", signalInput)
                            .level(StorytellingLog.LogMessage.LogLevel.WARN)
                            .build();
                    messageLogger.log(message);
                }
            }
        } else {
            super.parseChild(mediaWidget, nodeName, node, parentWidget);
        }
    }

    @Override
    protected void applyAttribute(final W mediaWidget, final String name, final String value, final AnimationTarget parentWidget) {
        if ("contentURL".equals(name)) {
            mediaWidget.setContentUrl(value);
        } else if ("showControls".equals(name)) {
            mediaWidget.setShowControls(parseBooleanValue(value));
        } else if ("loop".equals(name)) {
            mediaWidget.setLoop(parseBooleanValue(value));
        } else if ("startDelay".equals(name)) {
            // startDelay is a float, so "1.5" stays 1.5f rather than being truncated like the
            // integer geometry attributes.
            mediaWidget.setStartDelay(parseFloatValue(value));
        } else if ("autoplay".equals(name)) {
            mediaWidget.setAutoplay(parseBooleanValue(value));
        } else {
            super.applyAttribute(mediaWidget, name, value, parentWidget);
        }
    }

}
