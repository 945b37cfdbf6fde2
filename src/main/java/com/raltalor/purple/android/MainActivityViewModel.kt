package com.raltalor.purple.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import app.logging.CompanionBase

/**
 * Manages app-level state during startup.
 */
class MainActivityViewModel : ViewModel() {
  companion object: CompanionBase()

  /**
   * Each flag only ever goes from false to true, so once all four are set the combined state stays
   * true.
   */
  private val localPhaseDone = MutableStateFlow(false)
  private val remotePhaseDone = MutableStateFlow(false)
  private val modulesPhaseDone = MutableStateFlow(false)
  private val trackingDone = MutableStateFlow(false)

  /**
   * Specifies if all relevant initialization phases are done.
   */
  val initializationDoneState = combine(
    localPhaseDone,
    remotePhaseDone,
    modulesPhaseDone,
    trackingDone,
    transform = { localDone, remoteDone, modulesDone, trackingDone ->
      localDone && remoteDone && modulesDone && trackingDone
    }
  ).stateIn(
    viewModelScope,
    started = SharingStarted.WhileSubscribed(),
    initialValue = false
  )

  /**
   * Marks the initialization phase for modules done.
   */
  fun markModulesPhaseDone() {
    // Calling this again has no effect, since the flag is already true.
    modulesPhaseDone.value = true
  }

  /**
   * Marks tracking as done.
   */
  fun markTrackingDone() {
    trackingDone.value = true
  }

  /**
   * Marks the initialization phase for remote done.
   */
  fun markRemotePhaseDone() {
    remotePhaseDone.value = true
  }

  /**
   * Marks the initialization phase for local done.
   */
  fun markLocalPhaseDone() {
    localPhaseDone.value = true
  }

  /**
   * The splash screen's steps, in the order it reports them, mark the four flags.
   */
  fun onStartKiosk() = markLocalPhaseDone()

  fun onOnboardingSkipped() = markRemotePhaseDone()

  fun onLoginSkipped() = markModulesPhaseDone()

  fun onHomeShown() = markTrackingDone()

  /**
   * Waits until all initialization phases and tracking are done.
   */
  suspend fun waitUntilInitializationDone() {
    // Suspends until every flag is true; returns at once if already done. The WhileSubscribed
    // state restarts from false after losing subscribers, so first { it } waits for the recomputed
    // value.
    initializationDoneState.first { it }
  }
}
