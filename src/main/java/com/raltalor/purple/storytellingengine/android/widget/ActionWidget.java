/*
 * Holds two action lists for each widget, one run on activation and one on deactivation, and both
 * start empty.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget with actions that run when it is activated and deactivated.
 */
public abstract class ActionWidget extends STWidget {

    private List<WidgetAction> activateActions = new ArrayList<>();
    private List<WidgetAction> deactivateActions = new ArrayList<>();

    public List<WidgetAction> getActivateActions() {
        return activateActions;
    }

    /**
     * The list is stored as given, not copied, so later changes to the caller's list show through
     * here, unlike Widget.setWidgets.
     */
    public void setActivateActions(List<WidgetAction> activateActions) {
        this.activateActions = activateActions;
    }

    public List<WidgetAction> getDeactivateActions() {
        return deactivateActions;
    }

    public void setDeactivateActions(List<WidgetAction> deactivateActions) {
        this.deactivateActions = deactivateActions;
    }
}
