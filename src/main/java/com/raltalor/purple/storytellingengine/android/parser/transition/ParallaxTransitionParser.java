/*
 * Builds a ParallaxTransition from a parallaxTransition element. Its only own attribute is
 * duration, read as a float, and all other attributes go to the shared trigger handling.
 */
package com.raltalor.purple.storytellingengine.android.parser.transition;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.ParallaxTransition;

import stage.Stage;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Element parser for {@link ParallaxTransition} objects.
 */
public class ParallaxTransitionParser extends AbstractTransitionParser<ParallaxTransition> {

    public ParallaxTransitionParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("parallaxTransition");
    }

    @Override
    protected ParallaxTransition createObject(final Node node) {
        return new ParallaxTransition();
    }

    @Override
    protected void applyAttribute(final ParallaxTransition transition,
                                  final String name,
                                  final String value,
                                  final Stage parent) {
        // Any attribute other than duration, including trigger, is handed to
        // AbstractTransitionParser, which ignores names it does not know.
        if ("duration".equals(name)) {
            transition.setDuration(parseFloatValue(value));
        } else {
            super.applyAttribute(transition, name, value, parent);
        }
    }

    /**
     * Nothing is checked after parsing, so a parallaxTransition without duration is accepted as
     * is.
     */
    @Override
    protected void validate(final Stage stage, final ParallaxTransition transition) {
        // no-op
    }

}
