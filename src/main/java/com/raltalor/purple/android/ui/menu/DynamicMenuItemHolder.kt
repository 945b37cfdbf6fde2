/*
 * Binds a dynamic menu entry to an inflated app menu item view by setting its title, checked
 * state, click listener, a badge fed by a flow from the menu manager, and an icon. Icon files are
 * resolved through the resources manager and decoded on the IO dispatcher inside the holder's
 * scope. The decoded bitmaps become a state list drawable that shows the active bitmap when the
 * item is pressed, activated or selected, and the normal bitmap otherwise. Loading errors are
 * logged and still produce a drawable, while errors when building or applying it fall back to an
 * empty icon.
 */
package com.raltalor.purple.android.ui.menu

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.storage.AppResourcesManager
import com.raltalor.purple.android.menu.AppMenuManager
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.CompanionBase
import com.raltalor.purple.android.R.layout as LayoutIds
import util.asFile

class DynamicMenuItemHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val appMenuManager: AppMenuManager,
    private val appResourcesManager: AppResourcesManager,
    private val itemClickListener: View.OnClickListener
) : MenuItemHolder<DynamicMenuItem>(inflateView(layoutInflater, parent)) {

    /**
     * Initialised without locking, so concurrent first reads could each compute it; it is copied
     * to a local before the switch to the IO dispatcher.
     */
    private val context: Context by lazy(LazyThreadSafetyMode.NONE) { itemView.context }

    /**
     * Throws ClassCastException if the layout's root view is not an AppMenuItemView.
     */
    val menuItemView = itemView as AppMenuItemView

    fun displayItem(item: DynamicMenuItem) {
        super.bind(item)
        itemView.setOnClickListener(itemClickListener)
        val entry = item.entry
        menuItemView.currentMenuItem = item
        menuItemView.setText(entry.title)
        menuItemView.setCheckable(true)
        menuItemView.setChecked(item.isChecked())
        // A null target URL is passed as an empty string. When the manager returns a flow, every
        // emitted count updates the badge for as long as the scope lives, and the Job returned by
        // launchIn is non-null, so the badge is not cleared. Only a null flow clears the badge.
        appMenuManager.getBadgeCountForTargetUrl(item.entry.targetUrl ?: "")?.onEach {
            menuItemView.setBadge(it)
        }?.launchIn(scope)
            ?: menuItemView.clearBadge()
        val iconUrl = entry.iconUrl
        // Null or blank icon URLs skip the coroutine entirely.
        if (iconUrl.isNullOrBlank()) {
            menuItemView.applyEmptyIcon()
        } else {
            scope.launch {
                try {
                    var iconBitmap: Bitmap? = null
                    var activeIconBitmap: Bitmap? = null
                    // The inner catch keeps any bitmap decoded before a failure. For example, if
                    // the active file throws, the normal icon is still shown.
                    try {
                        val iconUrl = entry.iconUrl
                        val activeIconUrl = entry.activeIconUrl
                        val context = context
                        // files are resolved and decoded off the main thread
                        withContext(Dispatchers.IO) {
                            val iconBitmapFile =
                                asFile(
                                    context,
                                    iconUrl?.let {
                                        appResourcesManager.getFile(
                                            iconUrl
                                        )
                                    }
                                )
                            val activeIconBitmapFile =
                                asFile(
                                    context,
                                    activeIconUrl?.let {
                                        appResourcesManager.getFile(
                                            activeIconUrl
                                        )
                                    }
                                )
                            if (iconBitmapFile != null) {
                                // BitmapFactory.decodeFile returns null for undecodable files,
                                // which leaves the bitmap null.
                                iconBitmap = BitmapFactory.decodeFile(iconBitmapFile.toString())
                            }
                            if (activeIconBitmapFile != null) {
                                activeIconBitmap = BitmapFactory.decodeFile(activeIconBitmapFile.toString())
                            }
                        }
                    } catch (e: Exception) {
                        logger.debug { "Error loading icon for app menu entry: ${entry.title} cause: ${e.message}" }
                    }
                    val resources = context.resources
                    menuItemView.setIcon(createIconDrawable(iconBitmap, activeIconBitmap, resources))
                } catch (e: Exception) {
                    logger.error(e) { "Error displaying item: $entry" }
                    menuItemView.applyEmptyIcon()
                }
            }
        }
    }

    private fun createIconDrawable(iconBitmap: Bitmap?, activeIconBitmap: Bitmap?, resources: Resources): Drawable {
        // With no bitmaps, a transparent drawable replaces the icon previously shown by this
        // recycled view rather than leaving it.
        if (iconBitmap == null && activeIconBitmap == null) {
            return ColorDrawable(Color.TRANSPARENT)
        }
        val stateListDrawable = StateListDrawable()
        var bitmapDrawable: BitmapDrawable? = null
        // StateListDrawable picks the first matching state. The specific states must therefore be
        // added before the wildcard, which matches everything.
        if (activeIconBitmap != null) {
            bitmapDrawable = BitmapDrawable(resources, activeIconBitmap)
            bitmapDrawable.setBounds(0, 0, activeIconBitmap.width, activeIconBitmap.height)
            stateListDrawable.addState(STATE_PRESSED, bitmapDrawable)
            stateListDrawable.addState(STATE_ACTIVATED, bitmapDrawable)
            stateListDrawable.addState(STATE_SELECTED, bitmapDrawable)
        }
        if (iconBitmap != null) {
            val iconDrawable = BitmapDrawable(resources, iconBitmap)
            iconDrawable.setBounds(0, 0, iconBitmap.width, iconBitmap.height)
            stateListDrawable.addState(STATE_WILD_CARD, iconDrawable)
        } else {
            // This branch is only reached when the active bitmap exists, so that bitmap also
            // serves as the default in every state.
            stateListDrawable.addState(STATE_WILD_CARD, bitmapDrawable)
        }
        return stateListDrawable
    }

    companion object : CompanionBase() {

        private val STATE_PRESSED = intArrayOf(android.R.attr.state_pressed)

        private val STATE_ACTIVATED = intArrayOf(android.R.attr.state_activated)

        private val STATE_SELECTED = intArrayOf(android.R.attr.state_selected)

        /**
         * Matches any state set, so it is only used as the last entry.
         */
        private val STATE_WILD_CARD = StateSet.WILD_CARD

        fun inflateView(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            // Passing false returns the view unattached, with the parent used only for layout
            // params.
            return layoutInflater.inflate(LayoutIds.item_appmenu, parent, false)
        }
    }
}
