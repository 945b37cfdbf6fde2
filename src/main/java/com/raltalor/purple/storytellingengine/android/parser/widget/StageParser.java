/*
 * Parses a "stage" element into a Stage. Attributes for scrolling, magnification, zoom bounds,
 * content position and scene looping are converted and set on the stage, and any other attribute
 * name is handed to the superclass chain. Among child elements, "scene" tags are parsed by the
 * registered scene parser, then parented to the stage and added to it. Tags ending in "Transition"
 * are passed to setTransition, a "meta" child supplies version and creator metadata, and
 * everything else goes to the superclass. After parsing, validate runs the inherited checks and
 * then logs warnings when the visible size exceeds the content size.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import scene.Scene;
import stage.Stage;

public class StageParser extends AbstractActionWidgetParser<Stage> {

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("stage");
    }

    @Override
    protected Stage createObject(final Node node) {
        return new Stage();
    }

    @Override
    protected void applyAttribute(final Stage element, final String name, final String value, final AnimationTarget target) {
        if ("scrollingOptions".equals(name)) {
            element.setScrollingOptions(ScrollingOptions.fromValue(value));
        }
        else if ("allowsMagnification".equals(name)) {
            element.setAllowsMagnification(AbstractWidgetParser.parseBooleanValue(value));
        }
        else if ("minZoomFactor".equals(name)) {
            element.setMinZoomFactor(AbstractWidgetParser.parseFloatValue(value));
        }
        else if ("maxZoomFactor".equals(name)) {
            element.setMaxZoomFactor(AbstractWidgetParser.parseFloatValue(value));
        }
        else if ("contentsPositionX".equals(name)) {
            element.setContentsPositionX(AbstractWidgetParser.parseIntValue(value));
        }
        else if ("contentsPositionY".equals(name)) {
            element.setContentsPositionY(AbstractWidgetParser.parseIntValue(value));
        }
        else if ("loopScenes".equals(name)) {
            element.setLoopScenes(AbstractWidgetParser.parseBooleanValue(value));
        }
        else {
            // Names not matched above fall through to AbstractActionWidgetParser, so attributes
            // common to all action widgets are still read for a stage.
            super.applyAttribute(element, name, value, target);
        }
    }

    @Override
    protected void parseChild(final Stage element, final String key, final Node node, final AnimationTarget target) {
        if ("scene".equals(key)) {
            // The scene parser is looked up by the fixed tag "scene", and a null result is
            // skipped, so the stage never receives a null scene or a scene without its parent set.
            Scene scene = parserRegistry.getParser("scene").parse(node, element);
            if (scene != null) {
                scene.setParent(element);
                element.addScene(scene);
            }
        }

        // every element whose tag ends in "Transition" is parsed by the parser registered for that tag
        else if (key.endsWith("Transition")) {
            // The child's own tag selects the parser, so every "...Transition" tag needs its own
            // registered parser. Transition children call setTransition in document order, so with
            // two of them the last one parsed is the last value passed.
            Transition transition = parserRegistry.getParser(key).parse(node, element);
            if (transition != null) {
                element.setTransition(transition);
            }
        }

        else if ("meta".equals(key)) {
            readMetaAttributes(element, node);
        }
        else {
            super.parseChild(element, key, node, target);
        }
    }

    private void readMetaAttributes(final Stage element, final Node node) {
        final NamedNodeMap attributes = node.getAttributes();
        // DOM returns null attributes for nodes that are not elements, so this guard lets such a
        // node yield no metadata instead of failing.
        if (attributes != null) {
            final int length = attributes.getLength();
            for (int i = 0; i < length; i++) {
                final Node attribute = attributes.item(i);
                final String attributeName = attribute.getNodeName();
                final String attributeValue = attribute.getNodeValue();
                // Only "version" and "creator" are read, and any other attribute on the meta
                // element is ignored without a message.
                if ("version".equals(attributeName)) {
                    element.getMetadata().setVersion(attributeValue);
                }
                else if ("creator".equals(attributeName)) {
                    element.getMetadata().setCreator(attributeValue);
                }
            }
        }
    }

    @Override
    protected void validate(final AnimationTarget parent, final Stage element) {
        super.validate(parent, element);
        // The comparison is strict, so equal values pass. For example, height 800 with
        // contentsHeight 600 logs a WARN, but the stage is left unchanged.
        if (element.getHeight() > element.getContentsHeight()) {
            messageLogger.log(StorytellingLog.LogMessage.builder(StageParser.class.getSimpleName()).message("Questionable size for stage '%s': height is greater than contentHeight, '%d' vs '%d'", element.getName(), element.getHeight(), element.getContentsHeight()).level(StorytellingLog.LogMessage.LogLevel.WARN).build());
        }
        // Same check for the horizontal axis, e.g. width 1200 against contentsWidth 1024 logs a
        // warning naming the stage.
        if (element.getWidth() > element.getContentsWidth()) {
            messageLogger.log(StorytellingLog.LogMessage.builder(StageParser.class.getSimpleName()).message("Questionable size for stage '%s': width is greater than contentWidth, '%d' vs '%d'", element.getName(), element.getWidth(), element.getContentsWidth()).level(StorytellingLog.LogMessage.LogLevel.WARN).build());
        }
    }

    public StageParser(final ParserContext context) {
        super(context);
    }
}
