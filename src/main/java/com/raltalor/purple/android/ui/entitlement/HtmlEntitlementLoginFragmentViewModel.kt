/*
 * Holds the login screen's URL state and sends one-off navigation events. A LOGGED_IN state
 * reported after creation emits ContinueToKiosk. A back press emits the event for the current
 * LoginMode. The fragment must collect events to act on them.
 */
package com.raltalor.purple.android.ui.entitlement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltalor.purple.android.config.AppConfigProvider
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginMode
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Holds the HTML login screen's state: the configured login URL to load, what back does in each
 * [LoginMode], and the way on to the kiosk once its page has logged the user in.
 */
class HtmlEntitlementLoginFragmentViewModel(
    private val loginMode: LoginMode,
    configurationManager: AppConfigProvider,
    entitlementManager: EntitlementManager
) : ViewModel() {

    sealed class State {
        object Idle : State()
        object Loading : State()
        data class LoadUrl(val url: String) : State()
    }

    enum class Event { NavigateHome, Close, ContinueToKiosk }

    /**
     * Starts at false and is not changed in this class.
     */
    private val loadingFlow = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = loadingFlow

    /**
     * Idle when no login URL is configured; otherwise the screen starts with the URL to load.
     */
    private val stateFlow = MutableStateFlow<State>(configurationManager.loginUrl?.let { State.LoadUrl(it) } ?: State.Idle)
    val state: StateFlow<State> = stateFlow

    /**
     * No replay, so an event emitted while nothing collects is lost. The one-slot buffer lets emit
     * return without waiting for a slow collector.
     */
    private val eventFlow = MutableSharedFlow<Event>(extraBufferCapacity = 1)
    val events: SharedFlow<Event> = eventFlow

    init {
        // A login while the screen is shown closes it: the app goes on to the kiosk.
        viewModelScope.launch {
            // drop(1) skips the first login state, so being logged in already on creation does not
            // count. first suspends until a later LOGGED_IN, and the coroutine ends with
            // viewModelScope.
            entitlementManager.loginState.drop(1).first { it == EntitlementManager.LoginState.LOGGED_IN }
            eventFlow.emit(Event.ContinueToKiosk)
        }
    }

    /**
     * At app start back skips the login and goes on to the kiosk; a forced relogin can't be left
     * but by closing the app; a login opened by the user goes back home.
     */
    fun onBackPressed() {
        // Exhaustive over LoginMode, so a new mode will not compile until it is given a back
        // action here.
        val event = when (loginMode) {
            LoginMode.APP_START_LOGIN -> Event.ContinueToKiosk
            LoginMode.RELOGIN -> Event.Close
            LoginMode.MANUAL_LOGIN -> Event.NavigateHome
        }
        // Emitted in viewModelScope, so the event is sent even though onBackPressed itself does
        // not suspend.
        viewModelScope.launch { eventFlow.emit(event) }
    }
}
