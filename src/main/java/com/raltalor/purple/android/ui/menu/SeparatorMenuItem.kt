package com.raltalor.purple.android.ui.menu

/**
 * Singleton separator row. Its view type is 3.
 */
object SeparatorMenuItem : MenuItem2() {

    override fun getTypeName(): String = SeparatorMenuItem::class.java.simpleName

    override fun getViewType(): Int = 3

}
