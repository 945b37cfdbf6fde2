/*
 * Wraps one Animator that is fixed at creation; because the constructor is private, of is the only
 * way to make a holder.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.animation.Animator;

/**
 * One animator of an animation step.
 */
final class AnimatorHolder {

    private final Animator animator;

    private AnimatorHolder(Animator animator) {
        this.animator = animator;
    }

    static AnimatorHolder of(Animator animator) {
        return new AnimatorHolder(animator);
    }

    Animator getAnimator() {
        return animator;
    }
}
