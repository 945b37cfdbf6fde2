/*
 * Inflates the status-bar spacer layout unattached so RecyclerView can attach it. Without a bind
 * override, binding only cancels the base scope's jobs.
 */
package com.raltalor.purple.android.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.logging.CompanionBase
import com.raltalor.purple.android.R

class StatusBarSpacerViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) :
    MenuItemHolder<StatusBarSpacerMenuItem>(createView(layoutInflater, parent)) {

    companion object : CompanionBase() {
        /**
         * Static so it can run inside the superclass constructor argument, before the holder
         * exists.
         */
        fun createView(layoutInflater: LayoutInflater, parent: ViewGroup?): View =
            layoutInflater.inflate(
                R.layout.appmenu_status_bar_spacer,
                parent,
                false
            )
    }

}
