/*
 * Holds an action URL and three flags for how to open it: as a new task, whether it may open
 * outside the app, and immersive mode. All flags start false and the URL starts null, and like
 * every STAction it is passed on to the parent.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Opens an action URL, in place or as a new task.
 */
public class STOpenActionUrlAction extends STAction {

    private String actionUrl;
    private boolean newTask;
    private boolean allowOpenExternally;
    private boolean immersiveMode;

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public boolean isNewTask() {
        return newTask;
    }

    public void setNewTask(boolean newTask) {
        this.newTask = newTask;
    }

    public boolean getAllowOpenExternally() {
        return allowOpenExternally;
    }

    public void setAllowOpenExternally(boolean allowOpenExternally) {
        this.allowOpenExternally = allowOpenExternally;
    }

    public boolean getImmersiveMode() {
        return immersiveMode;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }
}
