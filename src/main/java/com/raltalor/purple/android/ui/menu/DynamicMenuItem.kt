/*
 * Wraps an app menu entry as a selectable list row of type 1. It exposes the entry's title and id,
 * and keeps a checked flag that setChecked updates.
 */
package com.raltalor.purple.android.ui.menu

import com.raltalor.purple.android.menu.AppMenuEntry

data class DynamicMenuItem(
    private val appMenuEntry: AppMenuEntry,
    private var isChecked: Boolean = false,
) : AppMenuItem() {

    override val type: Int get() = 1

    override fun isSelectable(): Boolean = true

    /**
     * A null entry title is shown as an empty string.
     */
    override val title: String get() = appMenuEntry.title.orEmpty()

    val entry: AppMenuEntry get() = appMenuEntry

    /** Rows of entries are told apart by their entries' actions. */
    override val id: String get() = appMenuEntry.id

    override fun setChecked(value: Boolean) {
        isChecked = value
    }

    fun isChecked() = isChecked

    fun getAppMenuEntry(): AppMenuEntry {
        return appMenuEntry
    }
}
