/*
 * Provides the shared attribute and child handling for parsers that turn transition XML elements
 * into StageTransition objects attached to a Stage. Subclasses handle their own attributes first
 * and pass names they do not know up to this class. Here only the trigger attribute is recognised,
 * and child elements of a transition are ignored.
 */
package com.raltalor.purple.storytellingengine.android.parser.transition;

import com.raltalor.purple.storytellingengine.android.parser.AbstractElementParser;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.StageTransition;

import stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Common superclass for element parsers of {@link StageTransition} objects.
 *
 * @param <W> Type of transition
 */
public abstract class AbstractTransitionParser<W extends StageTransition> extends AbstractElementParser<W, Stage> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractTransitionParser.class);

    protected AbstractTransitionParser(final ParserContext context) {
        super(context);
    }

    /**
     * Child elements inside a transition element are dropped without any warning.
     */
    @Override
    protected void parseChild(final W stageTransition,
                              final String nodeName,
                              final Node node,
                              final Stage parent) {
        // no-op
    }

    @Override
    protected void applyAttribute(final W stageTransition, final String name, final String value, final Stage parent) {
        // Attribute names other than trigger are ignored silently here, so this is the end of the
        // chain for subclass attributes.
        if ("trigger".equals(name)) {
            // The check ignores case but the value is stored as written, so "Wait" stays "Wait"
            // and is not lowercased. Any other value leaves the trigger unchanged and only logs a
            // warning with the parent stage's id.
            if ("automatic".equalsIgnoreCase(value) || "wait".equalsIgnoreCase(value)) {
                stageTransition.setTrigger(value);
            } else {
                logger.warn("Unknown trigger type '{}' for stage '{}'", value, parent.getId());
            }
        }
    }

}
