package com.raltalor.purple.android.ui.web;

/**
 * Interface definition for a callback to be invoked when the back button is pressed inside a {@link
 * WebFragment}.
 */
@FunctionalInterface
public interface OnBackPressedHandler {

    /**
     * Handles back button navigation inside a {@link WebFragment}.
     */
    void onBackPressed();
}
