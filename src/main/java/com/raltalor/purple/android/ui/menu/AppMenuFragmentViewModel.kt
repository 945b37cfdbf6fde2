package com.raltalor.purple.android.ui.menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltalor.purple.android.menu.AppMenu
import com.raltalor.purple.android.menu.AppMenuEntry
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.menu.IssueState
import kotlinx.coroutines.flow.MutableStateFlow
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

    val menuState = MutableStateFlow<AppMenuState?>(null)

    init {
        viewModelScope.launch {
            // combine emits only after all three flows have emitted at least once, so menuState
            // stays null until then. After that, any change in one source publishes a whole new
            // AppMenuState.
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
