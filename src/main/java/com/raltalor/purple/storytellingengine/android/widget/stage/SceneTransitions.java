/*
 * Builds, but doesn't start, the animator for a scene change, chosen by the transition's type; the
 * caller starts it and removes the old scene view when it ends. Each branch also sets the views'
 * starting state at once, so the next scene doesn't flash before the animator runs. Any other
 * transition type gives null and changes no view.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import app.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.CrossFadeTransition;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.FadeThroughColorTransition;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.ParallaxTransition;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition;

/**
 * The animation of a stage's transition from one scene's view to the next one's, both in the stage
 * view and the next one on top; times in seconds. A cross-fade fades the next scene in over the
 * current one, the next starting after the offset; a fade through a colour covers the current
 * scene with the colour, then uncovers the next; a parallax slides the next scene in from the
 * side it lies on while the current one moves half as far. A switch, or no transition, has no
 * animation.
 */
final class SceneTransitions {

    /**
     * No instances; only the static members are used.
     */
    private SceneTransitions() {
    }

    /**
     * Null when the scenes change at once.
     *
     * @param direction 1 when the next scene follows the current one, -1 when it comes before
     * @param width     the width the scenes are seen in, in pixels
     */
    static Animator create(Transition transition, ViewGroup stageView, View from, View to, int direction, int width) {
        if (transition instanceof CrossFadeTransition) {
            final CrossFadeTransition crossFade = (CrossFadeTransition) transition;
            final long duration = millis(crossFade.getDuration());
            // Hidden now, so it stays invisible through the offset delay before its fade-in
            // begins.
            to.setAlpha(0f);
            final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(to, View.ALPHA, 0f, 1f).setDuration(duration);
            fadeIn.setStartDelay(millis(crossFade.getOffset()));
            final AnimatorSet set = new AnimatorSet();
            // Both fades share the duration, but only the fade-in is delayed: an offset of 0.5 s
            // with a duration of 1 s ends the old scene's fade at 1 s and the new one's at 1.5 s.
            set.playTogether(fadeIn, ObjectAnimator.ofFloat(from, View.ALPHA, 1f, 0f).setDuration(duration));
            return set;
        } else if (transition instanceof FadeThroughColorTransition) {
            final FadeThroughColorTransition fade = (FadeThroughColorTransition) transition;
            final View cover = new View(stageView.getContext());
            cover.setBackgroundColor(ColorParser.parseColor(fade.getColor()));
            cover.setAlpha(0f);
            // Added last, so the cover lies above both scenes; it is sized with a copy of the next
            // scene's layout size.
            stageView.addView(cover, new ViewGroup.LayoutParams(to.getLayoutParams()));
            to.setVisibility(View.INVISIBLE);
            final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(cover, View.ALPHA, 0f, 1f).setDuration(millis(fade.getFadeOutTime()));
            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The swap happens while the cover is fully opaque, so neither scene is seen
                    // changing.
                    from.setVisibility(View.INVISIBLE);
                    to.setVisibility(View.VISIBLE);
                }
            });
            final AnimatorSet set = new AnimatorSet();
            set.playSequentially(fadeOut, ObjectAnimator.ofFloat(cover, View.ALPHA, 1f, 0f).setDuration(millis(fade.getFadeInTime())));
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // However the set ends, the next scene ends visible and the cover leaves the
                    // stage view; the old scene stays invisible for the caller to remove.
                    to.setVisibility(View.VISIBLE);
                    stageView.removeView(cover);
                }
            });
            return set;
        } else if (transition instanceof ParallaxTransition) {
            final long duration = millis(((ParallaxTransition) transition).getDuration());
            // Moved to its start at once. With direction 1 and a width of 1080, the next scene
            // slides from 1080 to 0 while the old one goes from 0 to -540; direction -1 mirrors
            // this.
            to.setTranslationX(direction * width);
            final AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(to, View.TRANSLATION_X, direction * width, 0f).setDuration(duration),
                    ObjectAnimator.ofFloat(from, View.TRANSLATION_X, 0f, -direction * width / 2f).setDuration(duration));
            return set;
        }
        return null;
    }

    private static long millis(float seconds) {
        // Truncates toward zero, so 0.3333 s gives 333 ms.
        return (long) (seconds * 1000);
    }
}
