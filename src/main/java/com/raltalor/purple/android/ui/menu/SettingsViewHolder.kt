/*
 * Shows the fixed settings row with its text and icon, and routes taps to the adapter's shared
 * click listener.
 */
package com.raltalor.purple.android.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.logging.CompanionBase
import com.raltalor.purple.android.R

class SettingsViewHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val clickListener: View.OnClickListener
) : MenuItemHolder<SettingsMenuItem>(createView(layoutInflater, parent)) {

    /**
     * The inflated layout's root must be an AppMenuItemView, or construction fails with
     * ClassCastException.
     */
    private val menuItemView = itemView as AppMenuItemView

    companion object : CompanionBase() {
        fun createView(layoutInflater: LayoutInflater, parent: ViewGroup?): View =
            layoutInflater.inflate(R.layout.list_item_appmenu, parent, false)
    }

    override fun bind(item: SettingsMenuItem) {
        super.bind(item)
        itemView.setOnClickListener(clickListener)
        menuItemView.apply {
            // This lets the shared click listener find the row and emit it as a Select action.
            currentMenuItem = item
            setText(R.string.menu_entry_settings)
            setIcon(R.drawable.icon_settings_32dp)
        }
    }

}
