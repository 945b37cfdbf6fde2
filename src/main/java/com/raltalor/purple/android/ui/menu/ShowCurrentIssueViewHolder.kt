/*
 * Binds the current-issue toggle row: the shared click listener, the row's item, fixed text, and a
 * checkmark that mirrors the item's flag.
 */
package com.raltalor.purple.android.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.logging.CompanionBase
import com.raltalor.purple.android.R

class ShowCurrentIssueViewHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val clickListener: View.OnClickListener
) : MenuItemHolder<ShowCurrentIssueMenuItem>(
    createView(
        layoutInflater,
        parent
    )
) {

    /**
     * The layout root must be an AppMenuItemView, or construction throws ClassCastException.
     */
    private val menuItemView = itemView as AppMenuItemView

    companion object : CompanionBase() {
        fun createView(layoutInflater: LayoutInflater, parent: ViewGroup?): View =
            layoutInflater.inflate(R.layout.list_item_appmenu, parent, false)
    }

    override fun bind(item: ShowCurrentIssueMenuItem) {
        super.bind(item)
        itemView.setOnClickListener(clickListener)
        menuItemView.apply {
            currentMenuItem = item
            setText(R.string.menu_entry_always_show_latest_issue)
            setCheckable(true)
            // The checkmark only follows the item. A tap emits a Select action, and the row is
            // redrawn when selectItem or clearSelection notifies the adapter.
            setChecked(item.isChecked())
        }
    }

}
