/*
 * Singleton spacer row that setData adds first, with view type 2.
 */
package com.raltalor.purple.android.ui.menu

object StatusBarSpacerMenuItem : AppMenuItem() {

    override fun getTypeName(): String = StatusBarSpacerMenuItem::class.java.simpleName

    override fun getViewType(): Int = 2

}
