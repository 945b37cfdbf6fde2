/*
 * Builds a KeyframeAnimation from an event element: parseWidget creates the animation bound to its
 * widget, then the base parser's attribute and child passes hand each attribute to applyAttribute
 * and each child element to parseChild. parseChild turns every step element into an AnimationStep
 * whose keyframes come from parseKeyframe. Steps and keyframes keep document order, and unknown
 * attributes and elements are ignored. The class adds no fields of its own, so one instance can
 * parse many events in turn.
 */
package com.raltalor.purple.storytellingengine.android.parser.animation;

import com.raltalor.purple.storytellingengine.android.parser.AbstractElementParser;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.animation.AnimationKeyframe;
import com.raltalor.purple.storytellingengine.android.widget.animation.AnimationStep;
import com.raltalor.purple.storytellingengine.android.widget.animation.KeyframeAnimation;
import com.raltalor.purple.storytellingengine.android.widget.animation.TransformValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import style.ColorSpec;

/**
 * Parses a widget's "event" element into its keyframe animation:
 * {@code <event name=".."><step duration="s" easing=".." repeat="endless|pingpong"><keyframe time="s"
 * easing=".." alpha=".." pivotX=".." pivotY=".." rotation=".." rotationX=".." rotationY=".."
 * translationX=".." translationY=".." scaleX=".." scaleY=".." backgroundColor=".." borderColor=".."/>
 * </step></event>}. Times are in seconds, translations in story units; a keyframe gets a transform
 * when it names one of its values.
 */
public class AnimationEventParser extends AbstractElementParser<KeyframeAnimation, AnimationTarget> {

    public AnimationEventParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("event");
    }

    @Override
    protected KeyframeAnimation createObject(final Node node) {
        // Animations are only built through parseWidget, which has the parent widget that
        // createObject never receives, so any base-class path that reaches createObject fails
        // here.
        throw new UnsupportedOperationException("The animation is made for its widget");
    }

    @Override
    public KeyframeAnimation parseWidget(final Node node, final AnimationTarget parent) {
        // The animation is tied to its widget before attributes and children are read, since both
        // passes fill this same object.
        final KeyframeAnimation animation = new KeyframeAnimation(parent);
        parseAttributes(node, animation, parent);
        parseChildren(node, animation, parent);
        return animation;
    }

    @Override
    protected void applyAttribute(final KeyframeAnimation animation, final String name, final String value, final AnimationTarget parent) {
        // Only the name attribute applies at event level, because timing and easing are read from
        // the step and keyframe elements instead.
        if ("name".equals(name)) {
            animation.setName(value);
        }
    }

    @Override
    protected void parseChild(final KeyframeAnimation animation, final String nodeName, final Node node, final AnimationTarget parent) {
        // Anything but a step element, including text and comments, adds nothing to the animation.
        if (!"step".equals(nodeName)) {
            return;
        }
        final AnimationStep step = new AnimationStep();
        final List<AnimationKeyframe> keyframes = new ArrayList<>();
        final NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            final String name = attributes.item(i).getNodeName();
            final String value = attributes.item(i).getNodeValue();
            if ("duration".equals(name)) {
                step.setDuration(parseFloatValue(value));
            } else if ("easing".equals(name)) {
                step.setDefaultEasing(value);
            } else if ("repeat".equals(name)) {
                step.setRepeat(value);
            }
        }
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);
            // Whitespace text between keyframe elements is a child node too, so only element nodes
            // named keyframe are parsed.
            if (child.getNodeType() == Node.ELEMENT_NODE && "keyframe".equals(child.getNodeName())) {
                keyframes.add(parseKeyframe(child));
            }
        }
        // Each step gets its own list, filled in document order, and a step without keyframe
        // elements gets an empty list rather than none.
        step.setKeyframes(keyframes);
        // Steps are appended, so the animation's step list keeps the order of the XML.
        animation.getSteps().add(step);
    }

    /**
     * One TransformValues and one ColorSpec are filled across all attributes, and each is attached
     * only once a matching attribute is seen, so for a keyframe with just time and alpha
     * setTransform and setColorSpec are never called. For time="0.5" rotation="90" scaleX="2" the
     * keyframe gets time 0.5 and one transform holding rotation 90 and scale 2, whatever the
     * attribute order, because later setters fill the object that is already attached.
     */
    private static AnimationKeyframe parseKeyframe(final Node node) {
        final AnimationKeyframe keyframe = new AnimationKeyframe();
        final TransformValues transform = new TransformValues();
        final ColorSpec colors = new ColorSpec();
        final NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            final String name = attributes.item(i).getNodeName();
            final String value = attributes.item(i).getNodeValue();
            switch (name) {
                case "time": keyframe.setTime(parseFloatValue(value)); break;
                case "easing": keyframe.setEasing(value); break;
                case "alpha": keyframe.setAlpha(parseFloatValue(value)); break;
                case "pivotX": keyframe.setPivotX(parseFloatValue(value)); break;
                case "pivotY": keyframe.setPivotY(parseFloatValue(value)); break;
                case "rotation": transform.setRotation(parseFloatValue(value)); break;
                case "rotationX": transform.setRotationX(parseFloatValue(value)); break;
                case "rotationY": transform.setRotationY(parseFloatValue(value)); break;
                case "translationX": transform.setTranslationX(parseFloatValue(value)); break;
                case "translationY": transform.setTranslationY(parseFloatValue(value)); break;
                case "scaleX": transform.setScaleX(parseFloatValue(value)); break;
                case "scaleY": transform.setScaleY(parseFloatValue(value)); break;
                case "backgroundColor": colors.setBackgroundColor(value); break;
                case "borderColor": colors.setBorderColor(value); break;
                // Unknown attributes skip the attach check below and change nothing.
                default: continue;
            }
            // The prefixes cover rotation, rotationX, rotationY, translationX, translationY,
            // scaleX and scaleY, while time, easing, alpha and the pivots set the keyframe
            // directly and attach nothing.
            if (name.startsWith("rotation") || name.startsWith("translation") || name.startsWith("scale")) {
                keyframe.setTransform(transform);
            } else if (name.endsWith("Color")) {
                keyframe.setColorSpec(colors);
            }
        }
        return keyframe;
    }
}
