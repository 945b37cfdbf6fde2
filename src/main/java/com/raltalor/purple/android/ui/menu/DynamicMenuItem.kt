package com.raltalor.purple.android.ui.menu

import com.raltalor.purple.android.menu.AppMenuEntry

internal data class DynamicMenuItem(
    private val appMenuEntry: AppMenuEntry,
    override var isChecked: Boolean = false,
) : MenuItem2() {

    /**
     * Type 1 marks dynamic entries; image items use 4.
     */
    override val type: Int get() = 1

    override val isSelectable: Boolean get() = true

    /**
     * A null entry title becomes an empty string.
     */
    override val title: String get() = appMenuEntry.title.orEmpty()

    fun getAppMenuEntry(): AppMenuEntry {
        return appMenuEntry
    }
}
