/*
 * Builds a FadeThroughColorTransition from a fadeThroughColorTransition element. Fade-in and
 * fade-out times are read as floats and the color is stored as the raw attribute string. Anything
 * else falls through to the shared trigger handling, and no validation is done.
 */
package com.raltalor.purple.storytellingengine.android.parser.transition;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.FadeThroughColorTransition;

import stage.Stage;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Element parser for {@link FadeThroughColorTransition} objects.
 */
public class FadeThroughColorTransitionParser extends AbstractTransitionParser<FadeThroughColorTransition> {

    public FadeThroughColorTransitionParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("fadeThroughColorTransition");
    }

    @Override
    protected FadeThroughColorTransition createObject(final Node node) {
        return new FadeThroughColorTransition();
    }

    @Override
    protected void applyAttribute(final FadeThroughColorTransition fadeThroughColorTransition,
                                  final String name,
                                  final String value,
                                  final Stage parent) {
        // Each time goes through parseFloatValue with no range check. The two phases are set
        // independently, so a missing one keeps the object's initial value.
        if ("fadeInTime".equals(name)) {
            fadeThroughColorTransition.setFadeInTime(parseFloatValue(value));
        } else if ("fadeOutTime".equals(name)) {
            fadeThroughColorTransition.setFadeOutTime(parseFloatValue(value));
        } else if ("color".equals(name)) {
            // The color text is passed on unparsed, so an invalid color is not reported while the
            // element is parsed.
            fadeThroughColorTransition.setColor(value);
        } else {
            super.applyAttribute(fadeThroughColorTransition, name, value, parent);
        }
    }

    @Override
    protected void validate(final Stage stage, final FadeThroughColorTransition fadeThroughColorTransition) {
        // no-op
    }

}
