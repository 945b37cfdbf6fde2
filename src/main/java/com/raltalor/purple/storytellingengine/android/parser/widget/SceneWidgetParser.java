/*
 * Builds a Scene from a scene element, adding a float duration attribute and a signalInput child
 * to the generic container parsing. A signalInput is parsed with the scene as parent and kept only
 * if isValid returns true. Invalid inputs are logged to slf4j and reported to messageLogger at
 * WARN level. Everything else is delegated to ContainerWidgetParser.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import static com.google.common.base.Preconditions.checkNotNull;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.AbstractElementParser;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.SignalInput;

import scene.Scene;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Element parser for {@link Scene} objects.
 */
public class SceneWidgetParser extends ContainerWidgetParser<Scene> {

    private static final Logger logger3 = LoggerFactory.getLogger(SceneWidgetParser.class);

    public SceneWidgetParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("scene");
    }

    @Override
    protected Scene createObject(final Node node) {
        return new Scene();
    }

    @Override
    protected void applyAttribute(final Scene scene, final String name, final String value, final AnimationTarget parent) {
        // Uses the same float parsing as the other widget attributes with no range check, so a
        // negative duration is accepted.
        if ("duration".equals(name)) {
            scene.setDuration(parseFloatValue(value));
        } else {
            super.applyAttribute(scene, name, value, parent);
        }
    }

    @Override
    protected void parseChild(final Scene scene, final String nodeName, final Node node, final AnimationTarget parent) {
        if ("signalInput".equals(nodeName)) {
            // checkNotNull throws a NullPointerException when no parser is registered for
            // signalInput, so a missing registration fails here instead of being skipped.
            final AbstractElementParser<SignalInput, Scene> elementParser = checkNotNull(parserRegistry.getParser(nodeName));
            final SignalInput signalInput = elementParser.parseWidget(node, scene);
            if (signalInput != null) {
                if (signalInput.isValid()) {
                    // Scenes take their input through setSignalInput, unlike media widgets, which
                    // call addSignalInput. Each later valid signalInput element is passed to the
                    // same setter in document order.
                    scene.setSignalInput(signalInput);
                } else {
                    logger3.warn("Invalid signal input: {}", signalInput);
                    final StorytellingLog.LogMessage message = StorytellingLog.LogMessage.builder(SceneWidgetParser.class.getSimpleName())
                            .message("Invalid signal input: %s", signalInput)
                            .level(StorytellingLog.LogMessage.LogLevel.WARN)
                            .build();
                    messageLogger.log(message);
                }
            }
        } else {
            super.parseChild(scene, nodeName, node, parent);
        }
    }
}
