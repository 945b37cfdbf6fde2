/*
 * The defaults chain into one another: the view type is type (0), the type name is title (the
 * class's simple name), and id is that name. So rows of one class share an id unless they override
 * it.
 */
package com.raltalor.purple.android.ui.menu

/**
 * A row of the app menu. [getViewType] picks the row's holder in [AppMenuAdapter];
 * [getTypeName] identifies the row when the menu is rebuilt; [id] is what a selection is kept by.
 */
abstract class AppMenuItem {

    /** The view type of the row, see [AppMenuAdapter.onCreateViewHolder]. */
    open val type: Int get() = 0

    open val title: String get() = javaClass.simpleName

    open fun getViewType(): Int = type

    open fun getTypeName(): String = title

    open val id: String get() = getTypeName()

    open fun isSelectable(): Boolean = false

    open fun setChecked(value: Boolean) {}
}
