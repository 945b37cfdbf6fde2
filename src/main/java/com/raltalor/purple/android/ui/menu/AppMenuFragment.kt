/*
 * Shows the app menu as a vertical list and turns taps on entries into navigation. Once the view
 * exists, the RecyclerView gets the adapter, and two coroutines tied to the view lifecycle start:
 * one collects the adapter's select actions and passes the entry URL to ActionUrlManager, closing
 * the hosting AppMenuActivity when the URL is handled; the other collects view model updates,
 * loads their items into the adapter and restores a selection. The lazy adapter and view model
 * read injected fields, so they must first be touched after injectComponent has run.
 */
package com.raltalor.purple.android.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.menu.AppMenuActivity
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.TrackingBaseFragment
import javax.inject.Inject
import mu.KLogging
import com.raltalor.purple.android.R.id as IdResources
import com.raltalor.purple.android.R.layout as LayoutIds
import app.issue.GenericViewModelFactory

class AppMenuFragment : TrackingBaseFragment() {
    @Inject
    lateinit var appMenuManager: AppMenuManager

    @Inject
    lateinit var appResourcesManager: PurpleAppResourcesManager

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var viewModelFactory: GenericViewModelFactory<AppMenuFragmentViewModel>

    private var recyclerView: RecyclerView? = null

    /**
     * requireContext throws if the fragment is not attached, so the first access, made in
     * onCustomViewCreated, must happen while attached.
     */
    private val menuAdapter by lazy {
        AppMenuAdapter(requireContext(), appMenuManager, appResourcesManager)
    }

    /**
     * The view model is scoped to this fragment through the injected factory, so the same instance
     * is returned on each access.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[AppMenuFragmentViewModel::class.java]
    }

    override val actionBarConfig: ActionBarConfig? get() = null

    override fun injectComponent(component: AppComponent) =
        component.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.appMenu, container, false)
    }

    override fun onCustomViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCustomViewCreated(view, savedInstanceState)
        val context = this.context
        recyclerView = view.findViewById<RecyclerView>(IdResources.menuRecyclerView).also {
            it.adapter = menuAdapter
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        collectActionFlow(view)
        collectUiFlow()
    }

    private fun collectActionFlow(view: View) {
        // Collection pauses while the view lifecycle is below STARTED and is cancelled when the
        // view is destroyed, so actions are never handled against a dead view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            menuAdapter.getActions().collect { action ->
                when (action) {
                    is AppMenuAdapter.MenuAction.Select -> {
                        when (val appMenuItem = action.appMenuItem) {
                            is ShowCurrentIssueMenuItem -> {
                                val url = appMenuItem.appMenuEntry.url
                                // A null or blank URL ignores only this action; return@collect
                                // leaves the collector running for later taps.
                                if (url.isNullOrBlank()) return@collect
                                val handled = actionUrlManager.handleActionUrl(
                                    ActionUrl(url.toUri(), emptyMap())
                                )
                                // The menu stays open when no handler accepts the URL; on success
                                // it closes 150 ms later through the view's message queue.
                                if (handled) {
                                    // Close the menu after successful navigation
                                    view.postDelayed({
                                        closeMenu()
                                    }, 150)
                                }
                            }

                            is DynamicMenuItem -> {
                                val url = appMenuItem.entry.url
                                if (url.isNullOrBlank()) return@collect
                                val handled = actionUrlManager.handleActionUrl(
                                    ActionUrl(
                                        actionUri = url.toUri(),
                                        parameters = mapOf("label" to (appMenuItem.entry.label ?: ""))
                                    )
                                )
                                if (handled) {
                                    // Close the menu after successful navigation
                                    view.postDelayed({
                                        closeMenu()
                                    }, 150)
                                }
                            }

                            is SettingsMenuItem -> {
                                // Settings closes the menu at once and then opens settings,
                                // whatever handleActionUrl returns.
                                closeMenu()
                                actionUrlManager.handleActionUrl(ActionUrl("purple://app/settings/open".toUri()))
                            }
                        }
                    }
                }
            }

        }
    }

    private fun closeMenu() {
        // Outside an AppMenuActivity, or once detached with no activity, this does nothing.
        activity?.let { activity ->
            if (activity is AppMenuActivity) {
                activity.dismiss()
            }
        }
    }

    private fun collectUiFlow() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.updates.collect { update ->
                if (update == null) return@collect
                // Data is set before the selection is looked up, because the lookups below search
                // the adapter's new items.
                menuAdapter.setData(update.items, update.options.checkable)
                // With preferCurrentIssue, the first ShowCurrentIssueMenuItem wins, then an item
                // whose id is "pkapp:action/presentCurrentIssue"; otherwise the item matching the
                // selected id is used. When nothing matches, the selection is cleared.
                val itemToSelect = if (update.options.preferCurrentIssue) {
                    menuAdapter.getItems().firstOrNull { it is ShowCurrentIssueMenuItem }
                        ?: menuAdapter.getItems().find { it.id == "pkapp:action/presentCurrentIssue" }
                } else {
                    update.selected?.let { selected ->
                        menuAdapter.getItems().find { it.id == selected.id }
                    }
                }
                if (itemToSelect != null) {
                    menuAdapter.selectItem(itemToSelect)
                } else {
                    menuAdapter.clearSelection()
                }
            }
        }
    }

    companion object : KLogging()
}
