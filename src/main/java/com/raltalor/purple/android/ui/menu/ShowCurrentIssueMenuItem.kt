/*
 * Selectable row for the always-show-latest-issue toggle, which keeps its own checked flag.
 */
package com.raltalor.purple.android.ui.menu

import com.raltalor.purple.android.menu.AppMenuEntry

/**
 * isChecked is a constructor property, so it takes part in equals, and the diff treats a toggle as
 * changed content.
 */
data class ShowCurrentIssueMenuItem(
    val appMenuEntry: AppMenuEntry,
    private var isChecked: Boolean = false
) : AppMenuItem() {

    override fun getTypeName(): String = appMenuEntry.action.orEmpty()

    override fun getViewType(): Int = 6

    override fun isSelectable() = true

    override fun setChecked(value: Boolean) {
        isChecked = value
    }

    fun isChecked() = isChecked

}
