/*
 * Holds the items of one menu row. Each inline image element becomes an ImageNavigationItem, the
 * only NavigationItem type Simple XML is told to build here.
 */
package com.raltalor.purple.android.menu

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/** The items shown above or below the entries of the app menu. */
@Root(strict = false)
class AppMenuNavigation {

    @field:ElementList(entry = "image", inline = true, type = ImageNavigationItem::class, required = false)
    var items: List<NavigationItem> = ArrayList()
}

/** An item of an [AppMenuNavigation]. */
abstract class NavigationItem
