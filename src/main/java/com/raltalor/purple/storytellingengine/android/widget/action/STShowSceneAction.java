/*
 * Holds the scene to show as a string that is either a scene id or one of the NEXT and PREVIOUS
 * constants. It is not an STAction, so shouldDispatchToParent stays false for it.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Changes the stage to another scene, with the stage's transition: the scene with the given id,
 * or "next" or "previous". This is how a reader moves on when the transition waits for the reader.
 */
public class STShowSceneAction extends WidgetAction {

    public static final String NEXT = "next";
    public static final String PREVIOUS = "previous";

    private String scene;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public String toString() {
        return "STShowSceneAction{scene='" + scene + "'}";
    }
}
