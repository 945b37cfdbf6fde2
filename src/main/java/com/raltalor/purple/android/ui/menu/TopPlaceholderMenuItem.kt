/*
 * Singleton row that setData uses when there are no top images to show.
 */
package com.raltalor.purple.android.ui.menu

object TopPlaceholderMenuItem : AppMenuItem() {

    override fun getTypeName(): String = TopPlaceholderMenuItem::class.java.simpleName

    override fun getViewType() = 7

}
