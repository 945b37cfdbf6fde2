/*
 * Turns the current animation step's keyframes into one ObjectAnimator for the target view.
 * buildKeyframeMap walks the step's keyframes and fills one Android Keyframe list per property
 * name. createPropertyValuesHolders wraps each list that has more than one entry in a
 * PropertyValuesHolder, and createAnimators packs those holders into a single animator with the
 * step's duration and repeat settings. Translation and pivot values go through four scaled
 * property objects held as fields, so applyProgress can rescale what the running animator writes
 * to the view.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;

import app.util.ColorParser;
import app.util.Interpolators;
import com.raltalor.purple.storytellingengine.android.StoryContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.BackgroundColorSimpleProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.BorderColorSimpleProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.PivotXFloatProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.PivotYFloatProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.TranslationXFloatProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.TranslationYFloatProperty;
import style.ColorSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class KeyframeAnimator extends AbstractAnimation {
    /**
     * These four instances are both the targets of the translation and pivot holders and the
     * objects applyProgress rescales; creating fresh ones per holder would cut that link.
     */
    private final TranslationXFloatProperty translationXProperty = new TranslationXFloatProperty();
    private final TranslationYFloatProperty translationYProperty = new TranslationYFloatProperty();
    private final PivotXFloatProperty pivotXProperty = new PivotXFloatProperty();
    private final PivotYFloatProperty pivotYProperty = new PivotYFloatProperty();

    KeyframeAnimator(StoryContext context, AnimationTarget target, List<AnimationStep> animationSteps, String name) {
        super(context, target, animationSteps, name);
    }

    /**
     * Prefills all twelve property names with empty lists so buildKeyframeMap can call get and add
     * without null checks; the capacity is only a hint, since a start keyframe can push a list to
     * numFrames + 1 entries.
     */
    private static Map<String, List<Keyframe>> createKeyframeMap(int numFrames) {
        Map<String, List<Keyframe>> map = new HashMap<>();
        map.put("pivotX", createKeyframeList(numFrames));
        map.put("pivotY", createKeyframeList(numFrames));
        map.put("rotationX", createKeyframeList(numFrames));
        map.put("rotationY", createKeyframeList(numFrames));
        map.put("rotation", createKeyframeList(numFrames));
        map.put("translationX", createKeyframeList(numFrames));
        map.put("translationY", createKeyframeList(numFrames));
        map.put("scaleX", createKeyframeList(numFrames));
        map.put("scaleY", createKeyframeList(numFrames));
        map.put("alpha", createKeyframeList(numFrames));
        map.put("backgroundColor", createKeyframeList(numFrames));
        map.put("borderColor", createKeyframeList(numFrames));
        return map;
    }

    /**
     * Android applies a keyframe's interpolator to the interval that ends at that keyframe; a null
     * interpolator gives linear motion over that interval.
     */
    private static Keyframe createFloatKeyframe(float fraction, Interpolator interpolator, float value) {
        Keyframe frame = Keyframe.ofFloat(fraction, value);
        frame.setInterpolator(interpolator);
        return frame;
    }

    private static Keyframe createIntKeyframe(float fraction, Interpolator interpolator, int value) {
        Keyframe frame = Keyframe.ofInt(fraction, value);
        frame.setInterpolator(interpolator);
        return frame;
    }

    private static List<Keyframe> createKeyframeList(int numFrames) {
        return new ArrayList<>(numFrames);
    }

    /**
     * Pins a keyframe at fraction 0 so the property holds its first listed value until the first
     * timed keyframe.
     */
    private static Keyframe createStartFloatKeyframe(Interpolator interpolator, float value) {
        return createFloatKeyframe(0.0f, interpolator, value);
    }

    private static Keyframe createStartIntKeyframe(Interpolator interpolator, int value) {
        return createIntKeyframe(0.0f, interpolator, value);
    }

    private static Keyframe[] toKeyframeArray(List<Keyframe> l) {
        return l.toArray(new Keyframe[l.size()]);
    }

    /**
     * Produces one holder per property whose list has at least two keyframes; empty or
     * single-entry lists are skipped. Iteration follows HashMap order, so the order of the holders
     * is not fixed.
     */
    private ArrayList<PropertyValuesHolder> createPropertyValuesHolders() {
        ArrayList<PropertyValuesHolder> values = new ArrayList<>(16);
        Map<String, List<Keyframe>> map = buildKeyframeMap();
        for (Map.Entry<String, List<Keyframe>> entry : map.entrySet()) {
            String key = entry.getKey();
            List<Keyframe> l = entry.getValue();
            if (l.size() > 1) {
                LayoutMode layoutMode = this.target.getLayoutMode();
                Keyframe[] keyframes = toKeyframeArray(l);
                // Color lists hold packed ARGB ints, so ArgbEvaluator blends each channel
                // separately instead of interpolating the int as one number.
                if ("backgroundColor".equals(key)) {
                    PropertyValuesHolder holder1 = PropertyValuesHolder.ofKeyframe(new BackgroundColorSimpleProperty(), keyframes);
                    holder1.setEvaluator(new ArgbEvaluator());
                    values.add(holder1);
                } else if ("borderColor".equals(key)) {
                    PropertyValuesHolder holder12 = PropertyValuesHolder.ofKeyframe(new BorderColorSimpleProperty(), keyframes);
                    holder12.setEvaluator(new ArgbEvaluator());
                    values.add(holder12);
                } else if ("translationX".equals(key) && layoutMode != LayoutMode.MATCH_PARENT) {
                    values.add(PropertyValuesHolder.ofKeyframe(this.translationXProperty, keyframes));
                } else if ("translationY".equals(key) && layoutMode != LayoutMode.MATCH_PARENT) {
                    values.add(PropertyValuesHolder.ofKeyframe(this.translationYProperty, keyframes));
                } else if ("pivotX".equals(key) && layoutMode != LayoutMode.MATCH_PARENT) {
                    values.add(PropertyValuesHolder.ofKeyframe(this.pivotXProperty, keyframes));
                } else if ("pivotY".equals(key) && layoutMode != LayoutMode.MATCH_PARENT) {
                    values.add(PropertyValuesHolder.ofKeyframe(this.pivotYProperty, keyframes));
                } else {
                    values.add(PropertyValuesHolder.ofKeyframe(key, keyframes));
                }
            }
        }
        return values;
    }

    /**
     * Returns an empty map when there is no current step or the step has no keyframe list, which
     * leaves createAnimators with no animator. Otherwise every keyframe adds to alpha and both
     * colors. Pivot lists are filled only in ABSOLUTE layout mode, and rotation, translation and
     * scale lists only in that mode and only for keyframes that carry a transform.
     */
    private Map<String, List<Keyframe>> buildKeyframeMap() {
        AnimationStep animationStep = getCurrentStep();
        if (animationStep == null) {
            return Collections.emptyMap();
        }
        List<AnimationKeyframe> keyframes = animationStep.getKeyframes();
        if (keyframes == null) {
            return Collections.emptyMap();
        }
        int numFrames = keyframes.size();
        // Step duration and keyframe time are both in seconds and become milliseconds; e.g. a 2 s
        // step with a keyframe at 0.5 s gives time 500 and duration 2000, which getFraction turns
        // into the animator's fraction.
        long duration_ms = (long) (animationStep.getDuration() * 1000.0d);
        Map<String, List<Keyframe>> keyframeMap = createKeyframeMap(numFrames);
        LayoutMode layoutMode = this.target.getLayoutMode();
        for (int i = 0; i < numFrames; i++) {
            AnimationKeyframe akf = keyframes.get(i);
            boolean first = i == 0;
            long time_ms = (long) (akf.getTime() * 1000.0f);
            float fraction = AbstractAnimation.getFraction(time_ms, duration_ms);
            // An extra keyframe at fraction 0 is needed when the first keyframe starts later or is the only one.
            boolean createStart = (first && time_ms != 0) || (numFrames == 1 && time_ms == 0);
            // The first keyframe has no interval before it, so it gets no interpolator; later ones
            // take one built from their own easing, with the step's default easing also passed in.
            Interpolator interpolator = first ? null : AbstractAnimation.createInterpolator(akf.getEasing(), animationStep.getDefaultEasing());
            TransformValues transform = akf.getTransform();
            if (layoutMode == LayoutMode.ABSOLUTE) {
                List<Keyframe> kfp = keyframeMap.get("pivotX");
                // Keyframe pivots are fractions of the target size; e.g. width 200 and pivotX 0.5
                // give a pivot of 100.
                float pivotX = this.target.getWidth() * akf.getPivotX();
                if (createStart) {
                    kfp.add(createStartFloatKeyframe(interpolator, pivotX));
                }
                kfp.add(createFloatKeyframe(fraction, interpolator, pivotX));
                List<Keyframe> kfp2 = keyframeMap.get("pivotY");
                float pivotY = akf.getPivotY() * this.target.getHeight();
                if (createStart) {
                    kfp2.add(createStartFloatKeyframe(interpolator, pivotY));
                }
                kfp2.add(createFloatKeyframe(fraction, interpolator, pivotY));
                if (transform != null) {
                    List<Keyframe> kf1 = keyframeMap.get("rotationX");
                    float rotationX = transform.getRotationX();
                    // The start keyframe takes the listed rotation as is, while the timed keyframe
                    // passes it through resolveRotation together with the view's current rotation.
                    if (createStart) {
                        kf1.add(createStartFloatKeyframe(interpolator, rotationX));
                    }
                    kf1.add(createFloatKeyframe(fraction, interpolator, AbstractAnimation.resolveRotation(this.target.getRotationX(), rotationX)));
                    List<Keyframe> kf2 = keyframeMap.get("rotationY");
                    float rotationY = transform.getRotationY();
                    if (createStart) {
                        kf2.add(createStartFloatKeyframe(interpolator, rotationY));
                    }
                    kf2.add(createFloatKeyframe(fraction, interpolator, AbstractAnimation.resolveRotation(this.target.getRotationY(), rotationY)));
                    List<Keyframe> kf3 = keyframeMap.get("rotation");
                    float rotation = transform.getRotation();
                    if (createStart) {
                        kf3.add(createStartFloatKeyframe(interpolator, rotation));
                    }
                    kf3.add(createFloatKeyframe(fraction, interpolator, AbstractAnimation.resolveRotation(this.target.getRotationZ(), rotation)));
                    List<Keyframe> kf4 = keyframeMap.get("translationX");
                    float tx = transform.getTranslationX();
                    if (createStart) {
                        kf4.add(createStartFloatKeyframe(interpolator, tx));
                    }
                    kf4.add(createFloatKeyframe(fraction, interpolator, tx));
                    List<Keyframe> kf5 = keyframeMap.get("translationY");
                    float ty = transform.getTranslationY();
                    if (createStart) {
                        kf5.add(createStartFloatKeyframe(interpolator, ty));
                    }
                    kf5.add(createFloatKeyframe(fraction, interpolator, ty));
                    List<Keyframe> kf6 = keyframeMap.get("scaleX");
                    float scaleX = transform.getScaleX();
                    if (createStart) {
                        kf6.add(createStartFloatKeyframe(interpolator, scaleX));
                    }
                    kf6.add(createFloatKeyframe(fraction, interpolator, scaleX));
                    List<Keyframe> kf7 = keyframeMap.get("scaleY");
                    float scaleY = transform.getScaleY();
                    if (createStart) {
                        kf7.add(createStartFloatKeyframe(interpolator, scaleY));
                    }
                    kf7.add(createFloatKeyframe(fraction, interpolator, scaleY));
                }
            }
            List<Keyframe> kf8 = keyframeMap.get("alpha");
            float alpha = akf.getAlpha();
            if (createStart) {
                kf8.add(createStartFloatKeyframe(interpolator, alpha));
            }
            kf8.add(createFloatKeyframe(fraction, interpolator, alpha));
            ColorSpec colorSpec = akf.getColorSpec();
            // Both colors stay 0 when neither the keyframe nor the target has a color spec.
            int backgroundColor = 0;
            int borderColor = 0;
            // A keyframe's own color spec takes priority over the target's; its strings go to
            // ColorParser directly, whereas the target fallback maps an empty string to 0.
            if (colorSpec != null) {
                backgroundColor = ColorParser.parseColor(colorSpec.getBackgroundColor());
                borderColor = ColorParser.parseColor(colorSpec.getBorderColor());
            } else if (this.target.getColorSpec() != null) {
                ColorSpec colorSpec2 = this.target.getColorSpec();
                String backgroundColorRaw = colorSpec2.getBackgroundColor();
                backgroundColor = TextUtils.isEmpty(backgroundColorRaw) ? 0 : ColorParser.parseColor(backgroundColorRaw);
                String borderColorRaw = colorSpec2.getBorderColor();
                int borderColor2 = TextUtils.isEmpty(borderColorRaw) ? 0 : ColorParser.parseColor(borderColorRaw);
                borderColor = borderColor2;
            }
            // Colors are stored as int keyframes so they pair with the ArgbEvaluator set on their
            // holders.
            List<Keyframe> kf9 = keyframeMap.get("backgroundColor");
            if (createStart) {
                kf9.add(createStartIntKeyframe(interpolator, backgroundColor));
            }
            kf9.add(createIntKeyframe(fraction, interpolator, backgroundColor));
            List<Keyframe> kf10 = keyframeMap.get("borderColor");
            if (createStart) {
                kf10.add(createStartIntKeyframe(interpolator, borderColor));
            }
            kf10.add(createIntKeyframe(fraction, interpolator, borderColor));
        }
        return keyframeMap;
    }

    @Override
    protected List<AnimatorHolder> createAnimators(View view, AnimationStep animationStep) {
        // A parsed repeat count of 2 becomes endless back-and-forth play: -1 is
        // ValueAnimator.INFINITE and mode 2 is REVERSE. Any other count is passed to
        // setRepeatCount unchanged.
        int repeatCount = Interpolators.parseRepeatCount(animationStep.getRepeat());
        ArrayList<PropertyValuesHolder> values = createPropertyValuesHolders();
        List<AnimatorHolder> animators = new ArrayList<>(1);
        // With no holder, no animator is built and the empty list is returned.
        if (!values.isEmpty()) {
            PropertyValuesHolder[] array = values.toArray(new PropertyValuesHolder[values.size()]);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, array);
            if (repeatCount == 2) {
                animator.setRepeatCount(-1);
                animator.setRepeatMode(2);
            } else {
                animator.setRepeatCount(repeatCount);
            }
            // A null interpolator makes the animator run linearly, leaving all easing to the
            // per-keyframe interpolators set in buildKeyframeMap.
            animator.setInterpolator(null);
            // Uses the same seconds-to-milliseconds conversion as buildKeyframeMap, so keyframe
            // fractions line up with the animator's timeline; e.g. 1.5 s gives 1500 ms.
            animator.setDuration((long) (animationStep.getDuration() * 1000.0d));
            animators.add(AnimatorHolder.of(animator));
        }
        return animators;
    }

    @Override
    protected void applyProgress(float progress) {
        this.translationXProperty.setScale(progress);
        this.translationYProperty.setScale(progress);
        this.pivotXProperty.setScale(progress);
        this.pivotYProperty.setScale(progress);
    }
}
