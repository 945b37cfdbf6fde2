/*
 * Builds a CrossFadeTransition from a crossFadeTransition element. It reads duration and offset as
 * floats and passes every other attribute to the superclass's trigger handling. No child handling
 * or validation is done.
 */
package com.raltalor.purple.storytellingengine.android.parser.transition;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.CrossFadeTransition;

import stage.Stage;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Element parser for {@link CrossFadeTransition} objects.
 * (the XML counterpart of crossFadeTransitions are elements of type &#8220;crossFadeTransition&#8221;.
 */
public class CrossFadeTransitionParser extends AbstractTransitionParser<CrossFadeTransition> {

    public CrossFadeTransitionParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("crossFadeTransition");
    }

    @Override
    protected CrossFadeTransition createObject(final Node node) {
        return new CrossFadeTransition();
    }

    @Override
    protected void applyAttribute(final CrossFadeTransition crossFadeTransition, final String name, final String value, final Stage parent) {
        // Both values go through parseFloatValue with no range check, so "0.5" becomes 0.5f and a
        // negative number is accepted unchanged.
        if ("duration".equals(name)) {
            crossFadeTransition.setDuration(parseFloatValue(value));
        } else if ("offset".equals(name)) {
            crossFadeTransition.setOffset(parseFloatValue(value));
        } else {
            super.applyAttribute(crossFadeTransition, name, value, parent);
        }
    }

    /**
     * Validation is empty, so a transition missing duration or offset keeps whatever values a new
     * CrossFadeTransition starts with.
     */
    @Override
    protected void validate(final Stage stage, final CrossFadeTransition crossFadeTransition) {
        // no-op
    }

}
