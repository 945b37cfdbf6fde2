/*
 * Singleton settings row, added by setData only when no entry matches MenuPatterns.
 */
package com.raltalor.purple.android.ui.menu

object SettingsMenuItem : AppMenuItem() {

    override fun getTypeName(): String = SettingsMenuItem::class.java.simpleName

    override fun getViewType(): Int = 5

}
