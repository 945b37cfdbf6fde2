/*
 * Builds a SwitchTransition from a switchTransition element. It adds no attributes of its own, so
 * only trigger is read, and validation does nothing.
 */
package com.raltalor.purple.storytellingengine.android.parser.transition;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.SwitchTransition;

import stage.Stage;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Element parser for {@link SwitchTransition} objects.
 * (the XML counterpart of switchTransitions are elements of type &#8220;switchTransition&#8221;.
 */
public class SwitchTransitionParser extends AbstractTransitionParser<SwitchTransition> {

    public SwitchTransitionParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("switchTransition");
    }

    /**
     * The Node is not inspected; every element gets a fresh default instance, which only the
     * trigger attribute can change.
     */
    @Override
    protected SwitchTransition createObject(final Node node) {
        return new SwitchTransition();
    }

    @Override
    protected void validate(final Stage stage, final SwitchTransition switchTransition) {
        // no-op
    }
}
