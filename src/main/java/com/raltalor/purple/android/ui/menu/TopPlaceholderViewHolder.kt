/*
 * Inflates the top placeholder layout unattached so RecyclerView can attach it. Binding only runs
 * the base job cancellation, since the row shows no item data.
 */
package com.raltalor.purple.android.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.logging.CompanionBase
import com.raltalor.purple.android.R

class TopPlaceholderViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) :
    MenuItemHolder<TopPlaceholderMenuItem>(createView(layoutInflater, parent)) {

    companion object : CompanionBase() {
        fun createView(layoutInflater: LayoutInflater, parent: ViewGroup?): View =
            layoutInflater.inflate(
                R.layout.appmenu_top_placeholder,
                parent,
                false
            )
    }
}
