/*
 * A widget action that holds a target widget, an ordered list of steps and a name, and plays them
 * on a view. StageController starts it both from a scene's events and from tapped action lists.
 * Each start builds a fresh animator over the same steps, so two starts run side by side, each
 * with its own stop task.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.view.View;

import com.raltalor.purple.storytellingengine.android.StoryContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyframe animation of a widget, read from an "event" element of the widget. It plays when
 * the widget's scene is shown and, in an "activate" or "deactivate" list, when a tap runs it.
 */
public class KeyframeAnimation extends WidgetAction {

    private final AnimationTarget target;
    /**
     * Filled by adding to the list that getSteps returns, since there is no setter; the list
     * itself is never replaced.
     */
    private final List<AnimationStep> steps = new ArrayList<>();
    private String name;

    public KeyframeAnimation(AnimationTarget target) {
        this.target = target;
    }

    /**
     * The widget the animation moves.
     */
    public AnimationTarget getTarget() {
        return target;
    }

    public List<AnimationStep> getSteps() {
        return steps;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Plays the steps on the target's view, moving it by story units times the page's scale.
     * Running the returned task stops the animation.
     */
    public Runnable start(StoryContext context, View view, float scale) {
        final KeyframeAnimator animator = new KeyframeAnimator(context, target, steps, name);
        animator.applyProgress(scale);
        animator.start(view);
        return animator::cancel;
    }

    @Override
    public String toString() {
        return "KeyframeAnimation{name='" + name + "', target=" + target + "}";
    }
}
