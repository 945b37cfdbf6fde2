/*
 * Runs a list of steps on one view: start builds the current step's animators through
 * createAnimators and starts them all. A shared end listener then moves to the next step once the
 * running list is empty. currentStep, running and cancelled are the state that start, the listener
 * and cancel share, and once cancel sets the flag, start and the listener both stop.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import app.util.Interpolators;
import com.raltalor.purple.storytellingengine.android.StoryContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation of one widget's view, played step by step: each step's animators are started
 * together, and the next step starts when they have all ended.
 */
abstract class AbstractAnimation {

    protected final StoryContext context;
    protected final AnimationTarget target;
    protected final String name;
    private final List<AnimationStep> animationSteps;
    private final List<Animator> running = new ArrayList<>();
    private int currentStep;
    private boolean cancelled;

    AbstractAnimation(StoryContext context, AnimationTarget target, List<AnimationStep> animationSteps, String name) {
        this.context = context;
        this.target = target;
        this.animationSteps = animationSteps;
        this.name = name;
    }

    /**
     * Share of the step that has passed at the given time, between 0 and 1; a step without
     * duration is at its end.
     */
    static float getFraction(long time, long duration) {
        // Guards the division, because with time 0 and duration 0 the quotient would be NaN.
        if (duration <= 0) {
            return 1f;
        }
        // For time 500 and duration 2000 this gives 0.25, while time 2500 clamps to 1 and a
        // negative time clamps to 0.
        return Math.max(0f, Math.min(1f, (float) time / duration));
    }

    /**
     * The keyframe's own easing, else the step's default easing.
     */
    static Interpolator createInterpolator(String easing, String defaultEasing) {
        return Interpolators.parseInterpolator(easing != null ? easing : defaultEasing);
    }

    /**
     * The angle equal to the given rotation that is nearest to the current one, so a turn never
     * takes the long way round: from 350 to 10 degrees it turns to 370.
     */
    static float resolveRotation(float current, float rotation) {
        // Java's % keeps the sign of the dividend, so adding 540 before the second % makes the
        // remainder non-negative, and subtracting 180 leaves a delta in [-180, 180). From 10 to
        // 350: (340 + 540) % 360 = 160, and 160 minus 180 gives -20, so the result is -10. An
        // exact half turn gives -180.
        float delta = ((rotation - current) % 360f + 540f) % 360f - 180f;
        return current + delta;
    }

    protected abstract List<AnimatorHolder> createAnimators(View view, AnimationStep animationStep);

    protected abstract void applyProgress(float progress);

    /**
     * Null once every step has played.
     */
    AnimationStep getCurrentStep() {
        return currentStep < animationSteps.size() ? animationSteps.get(currentStep) : null;
    }

    /**
     * Plays the steps from the current one on the given view.
     */
    void start(final View view) {
        final AnimationStep step = getCurrentStep();
        if (step == null || cancelled) {
            return;
        }
        // A subclass that returns no animators makes the step a no-op, so the step is skipped at
        // once and the next one starts in the same call.
        final List<AnimatorHolder> holders = createAnimators(view, step);
        if (holders.isEmpty()) {
            currentStep++;
            start(view);
            return;
        }
        for (AnimatorHolder holder : holders) {
            final Animator animator = holder.getAnimator();
            // Registered before its own start, so the end listener always finds it to remove.
            running.add(animator);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    running.remove(animation);
                    // Advances only when this was the step's last running animator and the step is
                    // still current, so a late end callback cannot move past a step already left.
                    if (!cancelled && running.isEmpty() && getCurrentStep() == step) {
                        currentStep++;
                        start(view);
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Stops the running step; no later step starts.
     */
    void cancel() {
        // Set before cancelling, so the end callbacks that Animator.cancel fires do not start the
        // next step.
        cancelled = true;
        // Iterates over a copy, because those end callbacks remove animators from running while
        // the loop runs.
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
    }
}
