/*
 * Carries one action URL, null until set, and like every STAction it is passed on to the parent.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Hands an action URL to the app's action URL handling.
 */
public class STHandleActionUrlAction extends STAction {

    private String actionUrl;

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
