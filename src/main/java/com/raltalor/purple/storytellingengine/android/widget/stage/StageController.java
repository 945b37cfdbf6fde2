/*
 * Owns a FrameLayout that holds the current scene's rendered view, and the outgoing one as well
 * while a transition runs. Rendering tags each view with its widget or scene, and binding,
 * animation starts and lookups all walk the view tree by those tags. showScene relays the page at
 * once, while changeScene animates to another scene; both first leave the old scene, stopping its
 * animations, fades, timer and players. All of these share the scale, the current index and the
 * play state.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.util.ColorParser;
import cache.Cache;
import com.raltalor.purple.storytellingengine.android.StoryContext;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.StorytellingEngineCallback;
import com.raltalor.purple.storytellingengine.android.widget.ActionWidget;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.WidgetEvent;
import com.raltalor.purple.storytellingengine.android.widget.action.STPopupAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STShowSceneAction;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.animation.KeyframeAnimation;
import com.raltalor.purple.storytellingengine.android.widget.media.MediaPlayback;
import com.raltalor.purple.storytellingengine.android.widget.media.MediaWidget;
import com.raltalor.purple.storytellingengine.android.widget.popup.FullscreenMode;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.StageTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import popup.PopupWidget;
import scene.Scene;
import stage.Stage;

/**
 * The laid-out page of an engine: shows one scene of the stage at a time, scaled by the config's
 * scheduler to the stage's bounds (the view's size until bounds are set), and scrolls to widgets.
 * It makes the scene's widgets do what they hold: a tap on an action widget runs its activate
 * actions, or its deactivate ones when it is active and has some; the engine's own actions (popups,
 * scenes, animations) are carried out here, and every action goes on to the engine's callback.
 * Scenes change with the stage's transition, by themselves after their duration when its trigger
 * is automatic; the widgets' animation events play when their scene shows, and media plays as the
 * page does.
 */
public class StageController {

    private final Context context;
    private final StorytellingConfig config;
    private final Cache cache;
    private final Stage stage;
    private final StoryContext engine;
    private final FrameLayout stageView;
    private final MediaPlayback media;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Looks up the next scene only when it runs, so it follows the current index and the stage's
     * loop setting at that moment.
     */
    private final Runnable automaticTransition = () -> changeScene(sceneIndex(STShowSceneAction.NEXT));
    private final List<Runnable> runningAnimations = new ArrayList<>();
    private final Map<View, Animator> popupFades = new HashMap<>();
    private final Map<View, View> backdrops = new HashMap<>();
    /**
     * The popups currently meant to be shown, even while their fade still runs; a toggle action
     * checks this set.
     */
    private final Set<View> shownPopups = new HashSet<>();
    /**
     * The running scene transition, or null; it is ended before any new change so that two never
     * overlap.
     */
    private Animator transition;
    /**
     * Null before the first layout and for a stage without scenes; changeScene does nothing while
     * it is null.
     */
    private ViewGroup sceneView;
    /**
     * Null until setBounds is called; until then the view's own size is used, and size changes
     * relay the page.
     */
    private Rect bounds;
    /**
     * -1 until the first showScene, which clamps it to 0.
     */
    private int currentScene = -1;
    private float scale = 1f;
    private boolean playWhenReady;

    public StageController(Context context, StorytellingConfig config, Cache cache, Stage stage, StoryContext engine) {
        this.context = context;
        this.config = config;
        this.cache = cache;
        this.stage = stage;
        this.engine = engine;
        this.stageView = new FrameLayout(context);
        this.media = new MediaPlayback(context, config.getContentProvider());
        // Acts only without explicit bounds and only on a real size change, so a relayout at the
        // same size doesn't rebuild the scene. The post runs showScene after the current layout
        // pass rather than inside it.
        stageView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bounds == null && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
                v.post(() -> showScene(currentScene));
            }
        });
    }

    public Stage getStage() {
        return stage;
    }

    public View getView() {
        return stageView;
    }

    public int getCurrentScene() {
        return currentScene;
    }

    /**
     * Story units to pixels for the current bounds.
     */
    public float getScale() {
        return scale;
    }

    /**
     * The players of the page's media widgets.
     */
    public MediaPlayback getMedia() {
        return media;
    }

    /**
     * Lays out the scene with the given index at once; an index out of range shows the first scene.
     */
    public void showScene(int index) {
        List<Scene> scenes = stage.getScenes();
        // An index of -1, as before the first show, or one past the end gives 0; with no scenes it
        // is 0 too, but no view is built.
        currentScene = index >= 0 && index < scenes.size() ? index : 0;
        Rect visible = getVisibleRect();
        scale = config.getScheduler().computeScale(stage.getWidth(), stage.getHeight(), visible.width(), visible.height());
        if (transition != null) {
            // Ending a running transition fires its end listener, which clears transition and
            // takes the outgoing scene view out.
            transition.end();
        }
        leaveScene(sceneView);
        stageView.removeAllViews();
        sceneView = null;
        if (!scenes.isEmpty()) {
            sceneView = renderScene(currentScene);
            onSceneShown();
        }
    }

    /**
     * Changes to the scene with the given index with the stage's transition. The current index, or
     * one out of range, changes nothing.
     */
    public void changeScene(int index) {
        // sceneIndex's -1, returned for an unknown id or when there is no next scene, lands here
        // and changes nothing.
        if (sceneView == null || index < 0 || index >= stage.getScenes().size() || index == currentScene) {
            return;
        }
        if (transition != null) {
            transition.end();
        }
        final ViewGroup previous = sceneView;
        // Direction 1 means a higher index, so a parallax slides the new scene in from the right;
        // with looping, NEXT from the last scene to 0 counts as -1.
        final int direction = index > currentScene ? 1 : -1;
        // The old scene is left before the new one renders, so its animations and players stop
        // while it is still fading or sliding out.
        leaveScene(previous);
        currentScene = index;
        // Added after the old view, so the new scene is drawn on top of it during the transition.
        sceneView = renderScene(index);
        final Animator animator = SceneTransitions.create(stage.getTransition(), stageView, previous, sceneView, direction, getVisibleRect().width());
        if (animator == null) {
            stageView.removeView(previous);
        } else {
            transition = animator;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    transition = null;
                    stageView.removeView(previous);
                }
            });
            animator.start();
        }
        onSceneShown();
    }

    private ViewGroup renderScene(int index) {
        Scene scene = stage.getScenes().get(index);
        ViewGroup view = config.getPageRenderer().renderContainer(context, config, cache, scene, scale);
        // The scene tag lets startAnimations play the scene's own events as well.
        view.setTag(scene);
        // Sized to the stage's contents, falling back to the stage size, times the scale: contents
        // 1024 wide at scale 0.75 give 768 pixels.
        stageView.addView(view, new FrameLayout.LayoutParams(Math.round(contentsWidth() * scale), Math.round(contentsHeight() * scale)));
        bind(view);
        return view;
    }

    /**
     * Taps for action widgets, players for media widgets.
     */
    private void bind(View view) {
        Object widget = view.getTag();
        if (widget instanceof ActionWidget) {
            final ActionWidget actionWidget = (ActionWidget) widget;
            if (!actionWidget.getActivateActions().isEmpty() || !actionWidget.getDeactivateActions().isEmpty()) {
                view.setOnClickListener(v -> {
                    // With deactivate actions, the view toggles: the first tap runs the activate
                    // actions and sets the view activated, and the next runs the deactivate ones
                    // and clears it. Without deactivate actions, every tap runs the activate
                    // actions and the view stays unactivated.
                    boolean toggles = !actionWidget.getDeactivateActions().isEmpty();
                    boolean deactivate = toggles && v.isActivated();
                    v.setActivated(toggles && !deactivate);
                    for (WidgetAction action : deactivate ? actionWidget.getDeactivateActions() : actionWidget.getActivateActions()) {
                        handleAction(action);
                    }
                });
            }
        } else if (widget instanceof MediaWidget) {
            media.bind((MediaWidget) widget, view);
            // A media view is handed to the players, and its children are not walked.
            return;
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i));
            }
        }
    }

    private void onSceneShown() {
        startAnimations(sceneView);
        if (playWhenReady) {
            // Only while the page plays; this also starts the self-starting players that the new
            // scene has just bound.
            media.setPlayWhenReady(true);
        }
        scheduleAutomaticTransition();
    }

    /**
     * Stops what the scene's view runs: its animations, its players and its scene's timer.
     */
    private void leaveScene(ViewGroup view) {
        // Also called by release with a null view, which stops the animations, the timer and the
        // fades but releases no players.
        handler.removeCallbacks(automaticTransition);
        for (Runnable stop : runningAnimations) {
            stop.run();
        }
        runningAnimations.clear();
        // Iterates a copy, because ending a fade runs its listener, which removes the fade from
        // popupFades.
        for (Animator fade : new ArrayList<>(popupFades.values())) {
            fade.end();
        }
        backdrops.clear();
        shownPopups.clear();
        if (view != null) {
            media.release(view);
        }
    }

    private void scheduleAutomaticTransition() {
        handler.removeCallbacks(automaticTransition);
        float duration = stage.getScenes().get(currentScene).getDuration();
        // All conditions must hold: the page plays, the transition is a StageTransition triggered
        // automatically, the scene's duration is positive, and a next scene exists. The last scene
        // of a stage that doesn't loop therefore never schedules a change.
        if (playWhenReady && stage.getTransition() instanceof StageTransition
                && "automatic".equalsIgnoreCase(((StageTransition) stage.getTransition()).getTrigger())
                && duration > 0 && sceneIndex(STShowSceneAction.NEXT) >= 0) {
            // A duration of 2.5 seconds posts the change 2500 ms from now.
            handler.postDelayed(automaticTransition, (long) (duration * 1000));
        }
    }

    /**
     * The index of the scene with the given id, or of the next or previous one (round the stage
     * when it loops its scenes); -1 when there is none.
     */
    private int sceneIndex(String scene) {
        List<Scene> scenes = stage.getScenes();
        int step = STShowSceneAction.NEXT.equals(scene) ? 1 : STShowSceneAction.PREVIOUS.equals(scene) ? -1 : 0;
        if (step == 0) {
            for (int i = 0; i < scenes.size(); i++) {
                if (scene.equals(scenes.get(i).getId())) {
                    return i;
                }
            }
            return -1;
        }
        int index = currentScene + step;
        if (stage.isLoopScenes() && scenes.size() > 1) {
            // Wraps round: with 3 scenes, NEXT from 2 gives (3 + 3) % 3 = 0, and PREVIOUS from 0
            // gives 2. A single scene never wraps, so NEXT on it gives -1.
            index = (index + scenes.size()) % scenes.size();
        }
        return index >= 0 && index < scenes.size() ? index : -1;
    }

    private void startAnimations(View view) {
        Object widget = view.getTag();
        if (widget instanceof AnimationTarget) {
            for (WidgetEvent event : ((AnimationTarget) widget).getEvents()) {
                if (event instanceof KeyframeAnimation) {
                    runningAnimations.add(((KeyframeAnimation) event).start(engine, view, scale));
                }
            }
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                startAnimations(group.getChildAt(i));
            }
        }
    }

    /**
     * Carries out the engine's own actions and hands every action to the engine's callback.
     */
    public void handleAction(WidgetAction action) {
        if (action instanceof STPopupAction) {
            STPopupAction popupAction = (STPopupAction) action;
            // Looked up only in the current scene's view, so a popup of another scene is not found
            // and nothing happens here.
            View popup = findView(sceneView, popupAction.getPopupId());
            if (popup != null && popup.getTag() instanceof PopupWidget) {
                // TOGGLE shows a popup that is not marked as shown and hides one that is; every
                // mode other than SHOW and TOGGLE hides.
                boolean show = popupAction.getMode() == STPopupAction.Mode.SHOW
                        || popupAction.getMode() == STPopupAction.Mode.TOGGLE && !shownPopups.contains(popup);
                setPopupShown(popup, (PopupWidget) popup.getTag(), show);
            }
        } else if (action instanceof STShowSceneAction) {
            changeScene(sceneIndex(((STShowSceneAction) action).getScene()));
        } else if (action instanceof KeyframeAnimation) {
            KeyframeAnimation animation = (KeyframeAnimation) action;
            View view = findView(sceneView, animation.getTarget().getId());
            if (view != null) {
                // A tapped animation joins the scene's running ones, so it stops when the scene is
                // left.
                runningAnimations.add(animation.start(engine, view, scale));
            }
        }
        // The callback gets every action, including those carried out above, after they have run.
        StorytellingEngineCallback callback = config.getEngineCallback();
        if (callback != null) {
            callback.onAction(action);
        }
    }

    /**
     * Fades a popup in or out over its fade time. Shown, it is placed as its fullscreen mode says,
     * over a backdrop in its background colour that, unless the stage stays usable, takes the taps
     * on the rest of the page and hides the popup.
     */
    private void setPopupShown(final View popup, final PopupWidget widget, final boolean show) {
        Animator running = popupFades.remove(popup);
        if (running != null) {
            // The entry was removed before the cancel, so the old fade's end listener neither
            // removes the new fade nor hides the popup.
            running.cancel();
        }
        // Every call removes the old backdrop: hiding takes it away at once, and showing again
        // adds a new one at the current scroll position.
        View backdrop = backdrops.remove(popup);
        if (backdrop != null) {
            ((ViewGroup) backdrop.getParent()).removeView(backdrop);
        }
        final float alpha;
        final long duration;
        if (show) {
            shownPopups.add(popup);
            placePopup(popup, widget);
            if (!TextUtils.isEmpty(widget.getBackgroundColor()) || !widget.isEnableStageInteraction()) {
                addBackdrop(popup, widget);
            }
            // A hidden popup starts from transparent, while a visible one fades from its current
            // alpha, so reversing a half-done fade goes on from where it stands.
            if (popup.getVisibility() != View.VISIBLE) {
                popup.setAlpha(0f);
                popup.setVisibility(View.VISIBLE);
            }
            // The fade-in aims at the popup's own alpha, not full opacity; fade times become
            // milliseconds, so 0.4 gives 400.
            alpha = widget.getAlpha();
            duration = (long) (widget.getFadeInDuration() * 1000);
        } else {
            shownPopups.remove(popup);
            alpha = 0f;
            duration = (long) (widget.getFadeOutDuration() * 1000);
        }
        Animator fade = ObjectAnimator.ofFloat(popup, View.ALPHA, popup.getAlpha(), alpha).setDuration(duration);
        fade.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (popupFades.get(popup) == animation) {
                    popupFades.remove(popup);
                }
                // A fade-out cancelled by a later show leaves the popup visible; only a fade-out
                // that runs to its end sets the popup to GONE.
                if (!show && !cancelled) {
                    popup.setVisibility(View.GONE);
                }
            }
        });
        popupFades.put(popup, fade);
        fade.start();
    }

    private void placePopup(View popup, PopupWidget widget) {
        if (widget.getFullscreenMode() == FullscreenMode.OFF || widget.getWidth() <= 0 || widget.getHeight() <= 0) {
            return;
        }
        Rect visible = getVisibleRect();
        float width = widget.getWidth() * scale;
        float height = widget.getHeight() * scale;
        // FILL_TO_WIDTH scales to the visible width, and FILL takes the smaller of both factors so
        // the whole popup fits. With 1080 by 1920 visible and a popup of 600 by 450 pixels, both
        // modes use 1.8, giving 1080 by 810.
        float factor = visible.width() / width;
        if (widget.getFullscreenMode() == FullscreenMode.FILL) {
            factor = Math.min(factor, visible.height() / height);
        }
        // Scaling from the top-left corner keeps that corner at the margins set below.
        popup.setPivotX(0f);
        popup.setPivotY(0f);
        popup.setScaleX(factor);
        popup.setScaleY(factor);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popup.getLayoutParams();
        // Centred across the visible width, and for FILL also down its height, then offset by the
        // stage's scroll so the popup lands in the visible area; in the example the top margin is
        // (1920 - 810) / 2 = 555.
        params.leftMargin = stageView.getScrollX() + Math.round((visible.width() - width * factor) / 2);
        params.topMargin = stageView.getScrollY() + (widget.getFullscreenMode() == FullscreenMode.FILL
                ? Math.round((visible.height() - height * factor) / 2) : 0);
        popup.setLayoutParams(params);
    }

    private void addBackdrop(final View popup, final PopupWidget widget) {
        View backdrop = new View(context);
        backdrop.setBackgroundColor(TextUtils.isEmpty(widget.getBackgroundColor()) ? Color.TRANSPARENT : ColorParser.parseColor(widget.getBackgroundColor()));
        // Half a unit of elevation below the popup, and added at the popup's child index, so it is
        // drawn just beneath the popup.
        backdrop.setZ(popup.getZ() - 0.5f);
        // Without the listener, the backdrop is not clickable and taps pass through to the stage;
        // with it, a tap outside the popup hides the popup.
        if (!widget.isEnableStageInteraction()) {
            backdrop.setOnClickListener(v -> setPopupShown(popup, widget, false));
        }
        Rect visible = getVisibleRect();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(visible.width(), visible.height());
        params.leftMargin = stageView.getScrollX();
        params.topMargin = stageView.getScrollY();
        ViewGroup parent = (ViewGroup) popup.getParent();
        parent.addView(backdrop, parent.indexOfChild(popup), params);
        backdrops.put(popup, backdrop);
    }

    public void setBounds(Rect bounds) {
        // Copied, so later changes to the caller's Rect don't move the page; once bounds are set,
        // size changes no longer relay the page.
        this.bounds = new Rect(bounds);
        showScene(currentScene);
    }

    /**
     * While the page plays, its media plays as its widgets say and automatic transitions run.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        media.setPlayWhenReady(playWhenReady);
        if (playWhenReady && sceneView != null) {
            scheduleAutomaticTransition();
        } else {
            handler.removeCallbacks(automaticTransition);
        }
    }

    /**
     * Stops everything the page runs and releases its players.
     */
    public void release() {
        if (transition != null) {
            transition.end();
        }
        leaveScene(null);
        // Null releases every player still held, whatever view it belongs to.
        media.release(null);
    }

    /**
     * Shows the scene holding the widget with the given id and scrolls so the widget sits in the
     * visible area as the alignment says, within the page's edges. Unknown ids change nothing.
     */
    public void jumpToElement(String id, JumpToElementAlignment alignment) {
        List<Scene> scenes = stage.getScenes();
        // Scenes are searched in order, so an id used in two scenes jumps to the first of them.
        for (int i = 0; i < scenes.size(); i++) {
            AnimationTarget widget = findWidget(scenes.get(i), id);
            if (widget != null) {
                if (i != currentScene) {
                    changeScene(i);
                }
                int x = 0;
                int y = 0;
                // Adds up the offsets of the widget and its containers up to the scene, giving its
                // position within the scene in story units.
                for (AnimationTarget target = widget; target != null && !(target instanceof Scene); target = target.getParent()) {
                    x += target.getX();
                    y += target.getY();
                }
                Rect visible = getVisibleRect();
                // Subtracts from the pixel position the share of free space the alignment puts
                // before the widget. A widget at x 300 and 100 units wide, at scale 2 in a view
                // 800 wide and centred, gives 600 - 0.5 * (800 - 200) = 300.
                int scrollX = Math.round(x * scale - alignment.getHorizontal() * (visible.width() - widget.getWidth() * scale));
                int scrollY = Math.round(y * scale - alignment.getVertical() * (visible.height() - widget.getHeight() * scale));
                // The largest scroll that still shows page content: contents 1000 wide at scale 2
                // in 800 pixels allow 1200, and contents smaller than the view give 0.
                int maxX = Math.max(0, Math.round(contentsWidth() * scale) - visible.width());
                int maxY = Math.max(0, Math.round(contentsHeight() * scale) - visible.height());
                // Clamped between 0 and the maximum, so an element near an edge leaves the page
                // against that edge instead of scrolling past it.
                stageView.scrollTo(Math.max(0, Math.min(maxX, scrollX)), Math.max(0, Math.min(maxY, scrollY)));
                return;
            }
        }
    }

    /**
     * No widget of this engine starts an activity for a result, so there is nothing to hand on.
     */
    public void onActivityResult(int resultCode, Intent data) {
    }

    private Rect getVisibleRect() {
        // Before the first layout, the view's size, and so this rect, is 0 by 0.
        return bounds != null ? bounds : new Rect(0, 0, stageView.getWidth(), stageView.getHeight());
    }

    private int contentsWidth() {
        return stage.getContentsWidth() > 0 ? stage.getContentsWidth() : stage.getWidth();
    }

    private int contentsHeight() {
        return stage.getContentsHeight() > 0 ? stage.getContentsHeight() : stage.getHeight();
    }

    /**
     * The view of the widget with the given id in the given view.
     */
    private static View findView(View view, String id) {
        if (view == null || id == null) {
            return null;
        }
        if (view.getTag() instanceof STWidget && id.equals(((STWidget) view.getTag()).getId())) {
            return view;
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AnimationTarget findWidget(Widget container, String id) {
        // Searches the model rather than the views, so widgets of scenes that are not laid out are
        // found too; nested containers are searched depth-first.
        for (STWidget widget : container.getWidgets()) {
            if (id.equals(widget.getId())) {
                return widget;
            }
            if (widget instanceof Widget) {
                AnimationTarget found = findWidget((Widget) widget, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
