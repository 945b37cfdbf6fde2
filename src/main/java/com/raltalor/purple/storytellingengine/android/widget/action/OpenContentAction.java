/*
 * A page-opening action whose page id is the content id given at construction.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Opens the content (page) with the given id, as chosen from the table of contents.
 */
public class OpenContentAction extends STOpenPageAction {

    public OpenContentAction(String contentId) {
        setPageId(contentId);
    }
}
