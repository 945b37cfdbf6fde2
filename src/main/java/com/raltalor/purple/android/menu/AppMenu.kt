/*
 * Maps menu.xml onto objects with Simple XML: a list of entries, plus optional image rows above
 * and below them.
 */
package com.raltalor.purple.android.menu

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * The app menu as the app's resources define it (menu.xml, read with Simple XML): images above
 * the entries, the entries, and images below them.
 *
 * ```
 * <menu>
 *   <topNavigation><image url="menu/logo.png" height="48"/></topNavigation>
 *   <entries><entry title="Kiosk" action="purple://app/home/open"/></entries>
 * </menu>
 * ```
 */
@Root(name = "menu", strict = false)
class AppMenu {

    /**
     * Because required is false, a menu without an entries element keeps this empty list instead
     * of failing to parse.
     */
    @field:ElementList(name = "entries", entry = "entry", type = AppMenuEntry::class, required = false)
    var entries: List<AppMenuEntry> = ArrayList()

    @field:Element(name = "topNavigation", required = false)
    var topNavigation: AppMenuNavigation? = null

    /**
     * Null when the XML has no bottomNavigation element, just as topNavigation is.
     */
    @field:Element(name = "bottomNavigation", required = false)
    var bottomNavigation: AppMenuNavigation? = null
}
