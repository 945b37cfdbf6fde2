/*
 * Merges the manager's menu, active-entry and issue-state flows into one AppMenuState held in
 * menuState, then maps that into Update values telling the menu what to draw. The collector starts
 * in init on viewModelScope, so it runs until the ViewModel is cleared. Until all three sources
 * have emitted at least once, menuState stays null and updates emits null.
 */
package com.raltalor.purple.android.ui.menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltalor.purple.android.menu.AppMenu
import com.raltalor.purple.android.menu.AppMenuEntry
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.menu.IssueState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.logging.CompanionBase

class AppMenuFragmentViewModel(private val appMenuManager: AppMenuManager) : ViewModel() {

    companion object : CompanionBase()

    data class AppMenuState(
        val appMenu: AppMenu,
        val activeMenuEntry: AppMenuEntry?,
        val currentIssueState: IssueState
    )

    /**
     * Starts as null and only gets a value once combine has one from each source; it is public and
     * mutable, so outside writes also reach updates.
     */
    val menuState = MutableStateFlow<AppMenuState?>(null)

    /**
     * What the menu shows: the entries, whether the row that keeps showing the latest issue is
     * offered (while an issue is open) and preferred (when no entry is active), and the active entry.
     */
    data class Update(val items: AppMenu, val options: Options, val selected: AppMenuEntry?)

    data class Options(val checkable: Boolean, val preferCurrentIssue: Boolean)

    /**
     * A null state becomes a null Update instead of being filtered out, so collectors must handle
     * null.
     */
    val updates: Flow<Update?> = menuState.map { state ->
        state?.let {
            val issueOpen = it.currentIssueState == IssueState.OPEN
            // Issue OPEN with no active entry gives checkable=true, preferCurrentIssue=true; OPEN
            // with an active entry gives true, false; any other issue state gives false, false.
            Update(it.appMenu, Options(checkable = issueOpen, preferCurrentIssue = issueOpen && it.activeMenuEntry == null), it.activeMenuEntry)
        }
    }

    init {
        viewModelScope.launch {
            combine(
                appMenuManager.appMenu,
                appMenuManager.activeMenuEntry,
                appMenuManager.currentIssueState
            ) { appMenu, activeMenuEntry, currentIssueState ->
                AppMenuState(appMenu, activeMenuEntry, currentIssueState)
            }.collect {
                menuState.value = it
            }
        }
    }
}
