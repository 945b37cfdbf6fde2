package com.raltalor.purple.storytellingengine.android.widget.stage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cache.Cache;
import com.raltalor.purple.storytellingengine.android.PageRenderer;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.Widget;

import java.util.List;

import scene.Scene;
import stage.Stage;

/**
 * The laid-out page of an engine: shows one scene of the stage at a time, scaled by the config's
 * scheduler to the stage's bounds (the view's size until bounds are set), and scrolls to widgets.
 */
public class StageController {

    private final Context context;
    private final StorytellingConfig config;
    private final Cache cache;
    private final Stage stage;
    private final FrameLayout stageView;
    private Rect bounds;
    private int currentScene = -1;
    private float scale = 1f;

    public StageController(Context context, StorytellingConfig config, Cache cache, Stage stage) {
        this.context = context;
        this.config = config;
        this.cache = cache;
        this.stage = stage;
        this.stageView = new FrameLayout(context);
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
     * Lays out the scene with the given index; an index out of range shows the first scene.
     */
    public void showScene(int index) {
        List<Scene> scenes = stage.getScenes();
        currentScene = index >= 0 && index < scenes.size() ? index : 0;
        Rect visible = getVisibleRect();
        scale = config.getScheduler().computeScale(stage.getWidth(), stage.getHeight(), visible.width(), visible.height());
        stageView.removeAllViews();
        if (!scenes.isEmpty()) {
            ViewGroup sceneView = config.getPageRenderer().renderContainer(context, config, cache, scenes.get(currentScene), scale);
            sceneView.setTag(scenes.get(currentScene));
            stageView.addView(sceneView, new FrameLayout.LayoutParams(
                    Math.round(contentsWidth() * scale), Math.round(contentsHeight() * scale)));
        }
    }

    public void setBounds(Rect bounds) {
        this.bounds = new Rect(bounds);
        showScene(currentScene);
    }

    /**
     * Shows the scene holding the widget with the given id and scrolls so the widget sits in the
     * visible area as the alignment says, within the page's edges. Unknown ids change nothing.
     */
    public void jumpToElement(String id, JumpToElementAlignment alignment) {
        List<Scene> scenes = stage.getScenes();
        for (int i = 0; i < scenes.size(); i++) {
            AnimationTarget widget = findWidget(scenes.get(i), id);
            if (widget != null) {
                if (i != currentScene) {
                    showScene(i);
                }
                int x = 0;
                int y = 0;
                for (AnimationTarget target = widget; target != null && !(target instanceof Scene); target = target.getParent()) {
                    x += target.getX();
                    y += target.getY();
                }
                Rect visible = getVisibleRect();
                int scrollX = Math.round(x * scale - alignment.getHorizontal() * (visible.width() - widget.getWidth() * scale));
                int scrollY = Math.round(y * scale - alignment.getVertical() * (visible.height() - widget.getHeight() * scale));
                int maxX = Math.max(0, Math.round(contentsWidth() * scale) - visible.width());
                int maxY = Math.max(0, Math.round(contentsHeight() * scale) - visible.height());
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
        return bounds != null ? bounds : new Rect(0, 0, stageView.getWidth(), stageView.getHeight());
    }

    private int contentsWidth() {
        return stage.getContentsWidth() > 0 ? stage.getContentsWidth() : stage.getWidth();
    }

    private int contentsHeight() {
        return stage.getContentsHeight() > 0 ? stage.getContentsHeight() : stage.getHeight();
    }

    private static AnimationTarget findWidget(Widget container, String id) {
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
