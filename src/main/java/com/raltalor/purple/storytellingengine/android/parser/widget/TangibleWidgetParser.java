/*
 * Adds the "tangibilityOptions" attribute to widget parsing: its value is converted with
 * STWidget.TangibilityType.fromValue and stored on the widget, and every other attribute is passed
 * up to AbstractWidgetParser.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;

public abstract class TangibleWidgetParser<W extends STWidget> extends AbstractWidgetParser<W> {

    protected TangibleWidgetParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected void applyAttribute(final W element, final String key, final String value, final AnimationTarget target) {
        if ("tangibilityOptions".equals(key)) {
            element.setTangibilityType(STWidget.TangibilityType.fromValue(value));
        }
        else {
            // Subclasses reach this method through their own super calls, so tangibility is
            // handled before the generic widget attributes.
            super.applyAttribute(element, key, value, target);
        }
    }
}
