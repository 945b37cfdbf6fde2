/*
 * Holds the static divider row, which has no bind override, so binding only runs the base job
 * cancellation.
 */
package com.raltalor.purple.android.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.logging.CompanionBase
import com.raltalor.purple.android.R

class SeparatorViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) :
    MenuItemHolder<SeparatorMenuItem>(createView(layoutInflater, parent)) {

    companion object : CompanionBase() {
        /**
         * This lives in the companion because the view is needed in the superclass constructor
         * call, before the holder exists.
         */
        fun createView(layoutInflater: LayoutInflater, parent: ViewGroup?): View =
            layoutInflater.inflate(R.layout.appmenu_separator, parent, false)
    }
}
