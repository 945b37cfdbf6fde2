/*
 * Carries the id of the page to open, null until setPageId is called, and like every STAction it
 * is passed on to the parent.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Opens the page with the given id.
 */
public class STOpenPageAction extends STAction {

    private String pageId;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public String toString() {
        return "STOpenPageAction{pageId='" + pageId + "'}";
    }
}
