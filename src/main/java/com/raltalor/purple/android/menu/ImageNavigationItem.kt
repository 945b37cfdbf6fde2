/*
 * Reads one image's attributes from menu.xml; a numeric attribute that is absent keeps its
 * default.
 */
package com.raltalor.purple.android.menu

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * An image of the app menu, read from the app's resources ([url] is a path in them); sizes are in
 * dp, and a missing top or bottom padding takes the theme's list padding.
 */
@Root(name = "image", strict = false)
class ImageNavigationItem : NavigationItem() {

    @field:Attribute(required = false)
    var url: String? = null

    @field:Attribute(required = false)
    var backgroundColor: String? = null

    @field:Attribute(required = false)
    var height: Float = 0f

    /**
     * Nullable, unlike the side paddings, so a missing value can be told apart and replaced by the
     * theme padding. The left and right paddings default to 0 instead.
     */
    @field:Attribute(required = false)
    var paddingTop: Float? = null

    @field:Attribute(required = false)
    var paddingBottom: Float? = null

    @field:Attribute(required = false)
    var paddingLeft: Float = 0f

    @field:Attribute(required = false)
    var paddingRight: Float = 0f
}
