/*
 * Extension helpers that toggle the status bar spacer's visibility.
 */
package com.raltalor.purple.android.ui

import android.view.View
import com.raltalor.purple.android.ui.menu.AppMenuStatusBarSpacer

/** Shows the spacer that colours the area behind the status bar. */
fun AppMenuStatusBarSpacer.show() {
    visibility = View.VISIBLE
}

/** Hides the status bar spacer, so the content reaches up behind the status bar. */
fun AppMenuStatusBarSpacer.hide() {
    // GONE rather than INVISIBLE, so the spacer takes no room in the layout.
    visibility = View.GONE
}
