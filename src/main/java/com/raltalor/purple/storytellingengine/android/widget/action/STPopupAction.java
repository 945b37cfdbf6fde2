/*
 * Names a popup by id and what to do with it, with the mode fixed at construction and the id set
 * afterwards. It extends WidgetAction rather than STAction, so it is not passed on to the parent.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Shows, hides or toggles a popup of the page; the engine carries it out.
 */
public class STPopupAction extends WidgetAction {

    /**
     * What the action does with the popup.
     */
    public enum Mode {
        SHOW,
        HIDE,
        TOGGLE
    }

    private final Mode mode;
    private String popupId;

    public STPopupAction(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public String getPopupId() {
        return popupId;
    }

    public void setPopupId(String popupId) {
        this.popupId = popupId;
    }

    @Override
    public String toString() {
        return "STPopupAction{" + mode + ", popupId='" + popupId + "'}";
    }
}
