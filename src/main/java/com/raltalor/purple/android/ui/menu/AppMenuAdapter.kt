/*
 * Backs a RecyclerView menu: setData turns an AppMenu into one flat list of rows (status-bar
 * spacer, top images or placeholder, optional current-issue toggle and separator, dynamic entries,
 * optional settings row, bottom images), diffs it against the current list and dispatches the
 * changes. Each row's getViewType chooses the holder built in onCreateViewHolder, and
 * onBindViewHolder casts the row to the type that holder expects. Taps on clickable rows go out as
 * Select actions on a shared flow. Checked state is changed separately through selectItem and
 * clearSelection, which track at most one selected row.
 */
package com.raltalor.purple.android.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.menu.AppMenu
import com.raltalor.purple.android.menu.AppMenuEntry
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.menu.ImageNavigationItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlin.NoWhenBranchMatchedException
import com.raltalor.purple.android.menu.MenuPatterns
import app.storage.AppResourcesManager

class AppMenuAdapter(
    context: Context,
    private val appMenuManager: AppMenuManager,
    private val appResourcesManager: AppResourcesManager
) :
    RecyclerView.Adapter<MenuItemHolder<*>>() {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Current rows in display order. setData replaces them as a whole, and every RecyclerView
     * callback indexes into them by position.
     */
    private val items: MutableList<AppMenuItem> = mutableListOf()

    /**
     * One listener is shared by every clickable holder. The clicked view must be an
     * AppMenuItemView, and a view whose currentMenuItem was never set by bind emits nothing.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener {
        val appMenuItemView = it as AppMenuItemView
        val item = appMenuItemView.currentMenuItem ?: return@OnClickListener
        // tryEmit never suspends. With no collector the action is not kept, and if a collector
        // lags past the one-slot buffer the tap is dropped.
        actions.tryEmit(MenuAction.Select(item))
    }

    /**
     * The single checked row, if any. selectItem and clearSelection maintain it, and setData moves
     * it onto the rebuilt list.
     */
    private var selectedItem: AppMenuItem? = null

    sealed class MenuAction {
        data class Select(val appMenuItem: AppMenuItem) : MenuAction()
    }

    private val actions: MutableSharedFlow<MenuAction> = MutableSharedFlow(extraBufferCapacity = 1)

    /**
     * Unchecks the current selection and redraws its row. It does nothing when no row is selected.
     */
    fun clearSelection() {
        selectedItem?.let {
            it.setChecked(false)
            notifyItemChanged(items.indexOf(it))
            selectedItem = null
        }
    }

    /**
     * The holder was created from this position's view type, so a cast here throws
     * ClassCastException only if an item's getViewType and the holder chosen for it in
     * onCreateViewHolder disagree.
     */
    override fun onBindViewHolder(holder: MenuItemHolder<*>, position: Int) {
        when (holder) {
            is DynamicMenuItemHolder -> holder.displayItem(items[position] as DynamicMenuItem)
            is StatusBarSpacerViewHolder -> holder.bind(items[position] as StatusBarSpacerMenuItem)
            is SeparatorViewHolder -> holder.bind(items[position] as SeparatorMenuItem)
            is ImageMenuItemHolder -> holder.displayItem(items[position] as ImageMenuItem)
            is TopPlaceholderViewHolder -> holder.bind(items[position] as TopPlaceholderMenuItem)
            is SettingsViewHolder -> holder.bind(items[position] as SettingsMenuItem)
            is ShowCurrentIssueViewHolder -> holder.bind(items[position] as ShowCurrentIssueMenuItem)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MenuItemHolder<*> {
        // view types as returned by getViewType() of the matching menu items
        return when (viewType) {
            1 -> DynamicMenuItemHolder(
                layoutInflater,
                parent,
                appMenuManager,
                appResourcesManager,
                clickListener
            )
            7 -> TopPlaceholderViewHolder(
                layoutInflater,
                parent
            )
            2 -> StatusBarSpacerViewHolder(
                layoutInflater,
                parent
            )
            3 -> SeparatorViewHolder(
                layoutInflater,
                parent
            )
            4 -> ImageMenuItemHolder(layoutInflater, parent, appResourcesManager)
            5 -> SettingsViewHolder(
                layoutInflater,
                parent,
                clickListener
            )
            6 -> ShowCurrentIssueViewHolder(
                layoutInflater,
                parent,
                clickListener
            )
            else -> throw IllegalStateException("Unknown viewType: $viewType")
        }
    }


    /**
     * Rebuilds the whole row list. For example, no top navigation, showCurrentIssue true, two
     * entries with none matching MenuPatterns.pattern, and no bottom navigation give spacer,
     * placeholder, current issue, separator, entry, entry, settings.
     */
    fun setData(appMenu: AppMenu, showCurrentIssue: Boolean) {
        val menuData = appMenu.entries
        val newItems = mutableListOf<AppMenuItem>()
        newItems.add(StatusBarSpacerMenuItem)
        appMenu.topNavigation?.let { navigation ->
            var hasTopImages = false
            // Only ImageNavigationItem entries become rows, and any other navigation item is
            // skipped.
            navigation.items.forEach { navItem ->
                when (navItem) {
                    is ImageNavigationItem -> {
                        hasTopImages = true
                        newItems.add(ImageMenuItem(navItem, newItems.isEmpty()))
                    }
                }
            }
            if (!hasTopImages) {
                // With no images, only the spacer is in the list, so size - 1 is 0 and the
                // placeholder is inserted ahead of the spacer.
                newItems.add(newItems.size - 1, TopPlaceholderMenuItem)
            }
        } ?: newItems.add(TopPlaceholderMenuItem)
        if (showCurrentIssue) {
            // This row's getTypeName is the action string, which the diff below uses to match it
            // across updates.
            newItems.add(ShowCurrentIssueMenuItem(AppMenuEntry().apply {
                this.action = "pkapp:action/presentCurrentIssue"
            }))
            newItems.add(SeparatorMenuItem)
        }
        val dynamicMenuItems = menuData.map {
            DynamicMenuItem(it)
        }
        // Rows are rebuilt as new objects, so a selected dynamic entry is moved to the new row
        // with the same action and keeps its checked flag. If several rows share that action, the
        // last one becomes selectedItem. A selected row of any other type is not remapped.
        val dynamicMenuSelectedItem = selectedItem as? DynamicMenuItem
        dynamicMenuSelectedItem?.also { selectedMenuItem ->
            dynamicMenuItems.forEach {
                if (it.entry.action == selectedMenuItem.entry.action) {
                    it.setChecked(selectedMenuItem.isChecked())
                    selectedItem = it
                }
            }
        }
        newItems.addAll(dynamicMenuItems)
        // True when no entry's action fully matches MenuPatterns.pattern, with a null action
        // tested as empty. Only then is the settings row appended.
        val settingsActionMatchesPattern = appMenu.entries.any{
            MenuPatterns.pattern.matcher(it.action.orEmpty()).matches()
        }.not()
        if (settingsActionMatchesPattern) {
            newItems.add(SettingsMenuItem)
        }
        appMenu.bottomNavigation?.let { navigation ->
            navigation.items.forEach {
                if (it is ImageNavigationItem) {
                    newItems.add(ImageMenuItem(it))
                }
            }
        }
        // The callbacks read items as the old list, so the diff must be calculated before items is
        // replaced.
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Rows count as the same item when their type names match. Singleton rows use
                // their class name, so each always matches itself across updates.
                return items[oldItemPosition].getTypeName() == newItems[newItemPosition].getTypeName()
            }

            override fun areContentsTheSame(
                oldItemPosition: Int,
                newItemPosition: Int
            ): Boolean {
                // This uses equals, so a data-class row whose checked flag changed counts as
                // changed content and is rebound.
                return items[oldItemPosition] == newItems[newItemPosition]
            }

            override fun getOldListSize(): Int = items.size

            override fun getNewListSize(): Int = newItems.size
        })
        // items must hold the new rows before dispatching, because the bind calls that follow read
        // them by position.
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Moves the checked mark to newSelectedItem, or clears it when passed null. An item equal to
     * the current selection, or one that is not selectable, is ignored and the current selection
     * stays.
     */
    fun selectItem(newSelectedItem: AppMenuItem?) {
        if (selectedItem == newSelectedItem) {
            return
        }
        if (newSelectedItem != null
            && newSelectedItem.isSelectable().not()
        ) {
            return
        }
        // The old row is unchecked before the new one is checked, and each is redrawn at its
        // current index.
        selectedItem?.also {
            it.setChecked(false)
            notifyItemChanged(items.indexOf(it))
        }
        newSelectedItem?.also {
            it.setChecked(true)
            notifyItemChanged(items.indexOf(it))
        }
        selectedItem = newSelectedItem
    }

    /**
     * Returns the live backing list, not a copy, so later setData calls change what the caller
     * holds.
     */
    fun getItems(): List<AppMenuItem> {
        return items
    }

    /**
     * Read-only view of the tap actions. A collector receives only actions emitted after it
     * subscribes.
     */
    fun getActions() = actions.asSharedFlow()

    /**
     * Stops coroutines started in the holder's scope, so a recycled view is not updated for its
     * old row.
     */
    override fun onViewRecycled(holder: MenuItemHolder<*>) {
        holder.cancelJobs()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

}
