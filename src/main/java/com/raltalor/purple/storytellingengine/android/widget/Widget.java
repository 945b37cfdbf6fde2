/*
 * Keeps the child widgets of a container in a list that getWidgets hands out live.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget that holds other widgets, such as a scene or a popup.
 */
public abstract class Widget extends STWidget {

    private List<STWidget> widgets = new ArrayList<>();

    public List<STWidget> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<STWidget> widgets) {
        // Copies the given list, so the caller's list and this one change independently, and null
        // throws NullPointerException.
        this.widgets = new ArrayList<>(widgets);
    }

    public void addWidget(STWidget widget) {
        widgets.add(widget);
    }
}
