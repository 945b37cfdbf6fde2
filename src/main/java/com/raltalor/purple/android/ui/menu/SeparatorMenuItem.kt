/*
 * Singleton separator row, and view type 3 selects SeparatorViewHolder.
 */
package com.raltalor.purple.android.ui.menu

object SeparatorMenuItem : AppMenuItem() {

    override fun getTypeName(): String = SeparatorMenuItem::class.java.simpleName

    override fun getViewType(): Int = 3

}
