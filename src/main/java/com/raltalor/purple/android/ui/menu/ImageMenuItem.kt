/*
 * Carries an image navigation model and a top-padding flag as a menu row of type 4, which
 * ImageMenuItemHolder renders.
 */
package com.raltalor.purple.android.ui.menu

import com.raltalor.purple.android.menu.ImageNavigationItem

internal data class ImageMenuItem(
    private val model: ImageNavigationItem,
    private val addTopPadding: Boolean = false,
) : AppMenuItem() {

    /**
     * The title is this class's simple name, not a value from the model.
     */
    override val title: String get() = ImageMenuItem::class.java.simpleName

    override val type: Int get() = 4

    fun getAddTopPadding(): Boolean {
        return addTopPadding
    }

    fun getModel(): ImageNavigationItem {
        return model
    }
}
