package com.raltalor.purple.android.core.startup

import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import dispatchers.DispatcherProvider
import app.logging.CompanionBase
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The [AppInitializationManager] provides a way of initializing the app by executing generic phases and tasks.
 *
 * Later provides its current state via [stateFlow] and is in charge of running multiple [InitializationPhase]s
 * sequentially.
 *
 * Use [AppInitializationManager.start] to start the initialization.
 *
 * @param dispatcherProvider is used for providing the correct coroutine dispatcher to the scope
 */
class AppInitializationManager(dispatcherProvider: DispatcherProvider) {

    /**
     * A [State] describing the manager's current state.
     *
     * @property Pending manager has not started yet
     * @property Initializing manager is initializing
     * @property Done manager has finished all phases
     * @property Error manager has encountered an error and waits for potential retry
     */
    @Suppress("MemberVisibilityCanBePrivate")
    sealed class State {
        object Pending : State()
        data class Initializing(
            val phase: InitializationPhase? = null,
            val task: InitializationTask? = null,
            val progress: Int = 0
        ) : State()

        data class Done(val duration: Long) : State()
        data class Error(val throwable: Throwable) : State()
    }

    private val phases = ArrayDeque<InitializationPhase>()
    private val phasesByName = linkedMapOf<String, InitializationPhase>()

    private val state = InitializationState()

    /**
     * A SupervisorJob keeps a failed launch from cancelling the scope, so retry can still launch
     * later.
     */
    private val job: CompletableJob = SupervisorJob()
    private val scope: CoroutineScope = createCoroutineScope(job, dispatcherProvider.default)

    /**
     * [StateFlow] which can be observed in order to determine the current state of the manager.
     *
     * Emits a new [State] whenever the state changes.
     */
    @Suppress("unused")
    val stateFlow: StateFlow<State> = state.stateFlow

    private suspend fun enterNextPhase() {
        // An empty queue ends the chain, which lets start and retry move straight to Done with no
        // phases.
        val phase = phases.firstOrNull() ?: return
        state.onPhaseEntered(phase)
        phase.runTasks(
            onTaskStarted = state::onTaskStarted,
            onTaskFailed = state::onTaskFailed,
            onTaskFinished = state::onTaskFinished
        )
        state.onPhaseFinished(phase)
        // The phase leaves the queue only after all its tasks returned; if runTasks throws, it
        // stays at the head, so retry re-enters that same phase instead of skipping it.
        phases.removeFirst()
        // Recurses until the queue is empty; each call runs one phase, so the depth equals the
        // number of phases left.
        enterNextPhase()
    }

    /**
     * Add a new [InitializationPhase] to this manager.
     *
     * Always add [InitializationPhase]s *before* [AppInitializationManager.start]. Trying to add a phase while the
     * manager is not in [AppInitializationManager.State.Pending] results in an error.
     *
     * @param initializationPhase is the phase that is being added
     */
    @Suppress("unused")
    fun addPhase(initializationPhase: InitializationPhase) {
        // Phases are frozen once started, since onStart computes the task total from this queue.
        check(state.stateFlow.value == State.Pending) { "Can only add phases before starting" }
        phases.add(initializationPhase)
        // A later phase with the same identifier replaces the earlier entry here, while both still
        // run from the queue.
        phasesByName[initializationPhase.identifier] = initializationPhase
    }

    /**
     * Add a new collection of [InitializationPhase]s to this manager.
     * The phases must be added in the exact order of execution.
     *
     * Always add [InitializationPhase]s *before* [AppInitializationManager.start]. Trying to add phases while the
     * manager is not in [AppInitializationManager.State.Pending] results in an error.
     *
     * @param initializationPhases are the phases that are being added
     */
    @Suppress("unused")
    fun addPhases(initializationPhases: List<InitializationPhase>) {
        initializationPhases.forEach(::addPhase)
    }

    /**
     * Retry the initialization after ending in an error.
     */
    @Suppress("unused")
    fun retry() {
        // Retry is only allowed from Error; it resumes with whatever phases are still queued.
        check(state.stateFlow.value is State.Error) { "Can retry when in ERROR state" }
        scope.launch {
            try {
                state.onRetry()
                enterNextPhase()
                state.onFinish()
            } catch (e: Exception) {
                state.onError(e)
            }
        }
    }

    /**
     * Start the initialization process by sequentially executing all [phases]
     *
     * Immediately returns and enqueues the actual initialization process asynchronously.
     * The actual initialization process has finished after the manager enters one of the following states:
     * - [Initializing], when one of the initializations steps has been propagated via this state:
     *   - Enters a [Done] state when all registered tasks have finished successfully.
     *   - Enters an [Error] state, if any registered phase or task has thrown an exception.
     *
     * If this method is called multiple times during the same initialization process, it fails.
     */
    @Suppress("unused")
    fun start() {
        // Guards against a second start, which would run the shared queue from two coroutines at
        // once.
        check(state.stateFlow.value == State.Pending) { "Can only start when in PENDING state" }
        scope.launch {
            try {
                state.onStart(phases)
                enterNextPhase()
                state.onFinish()
            } catch (e: Exception) {
                state.onError(e)
            }
        }
    }

    companion object : CompanionBase()

    /**
     * Internal tracker that publishes every transition of an initialization process via a [StateFlow].
     */
    private class InitializationState {
        private var error: Throwable? = null
        private var startTime: Long = 0
        private var phaseStartTime: Long = 0
        private var taskStartTime: Long = 0
        private var totalTasks: Int = 0
        private var remainingTasks: Int = 0

        val stateFlow = MutableStateFlow<State>(State.Pending)

        fun onError(e: Throwable) {
            logger.error { "Error during app initialization: ${e.message}" }
            // Published before the field is set; observers see Error as soon as the flow changes.
            stateFlow.value = State.Error(e)
            error = e
        }

        fun onFinish() {
            val duration = System.currentTimeMillis() - startTime
            logger.info { "App initialization finished, duration: ${duration}ms" }
            stateFlow.value = State.Done(duration)
        }

        fun onPhaseEntered(phase: InitializationPhase) {
            logger.debug { "\t[${phase.identifier}] Entered phase (${phase.getTaskCount()} tasks)" }
            phaseStartTime = System.currentTimeMillis()
            // Only valid after onStart or onRetry have set Initializing; reaching this in any
            // other state throws ClassCastException.
            val current = stateFlow.value as State.Initializing
            stateFlow.value = current.copy(phase = phase, task = null)
        }

        fun onPhaseFinished(phase: InitializationPhase) {
            val duration = System.currentTimeMillis() - phaseStartTime
            logger.debug { "\t[${phase.identifier}] Phase finished, duration: ${duration}ms" }
        }

        fun onRetry() {
            logger.info { "Retry app initialization" }
            // Retry resets the state to an empty Initializing so the casts in the phase and task
            // callbacks succeed, but keeps startTime, so the final duration includes the time
            // before the error.
            stateFlow.value = State.Initializing()
        }

        fun onStart(phases: ArrayDeque<InitializationPhase>) {
            logger.info { "Start app initialization" }
            // The total is taken from pendingCount once at start; retry does not recount it, so
            // progress after a retry keeps counting down from the earlier remaining value.
            totalTasks = phases.map { phase -> phase.getPendingCount() }.sum()
            remainingTasks = totalTasks
            stateFlow.value = State.Initializing()
            // Timing starts after the task count and state are set, so Done's duration covers only
            // the phase work.
            startTime = System.currentTimeMillis()
        }

        fun onTaskFinished(task: InitializationTask) {
            val remaining = --remainingTasks
            val total = totalTasks
            // Percentage of finished tasks over the total counted at start, e.g. 3 of 8 done gives
            // (3 * 100) / 8 = 37. A total of zero is never divided here unless a task finishes,
            // which needs a pending task to exist.
            val progress = ((total - remaining) * 100) / total
            val current = stateFlow.value as State.Initializing
            stateFlow.value = current.copy(progress = progress)
            val duration = System.currentTimeMillis() - taskStartTime
            logger.debug { "\t\t[${task.name}] Task finished, duration: ${duration}ms, progress: $progress%" }
        }

        fun onTaskStarted(task: InitializationTask) {
            logger.debug { "\t\t[${task.name}] Task started" }
            // One shared start time assumes tasks report start and finish one at a time;
            // overlapping tasks would misreport durations.
            taskStartTime = System.currentTimeMillis()
            val current = stateFlow.value as State.Initializing
            stateFlow.value = current.copy(task = task)
        }

        fun onTaskFailed(task: InitializationTask, e: Throwable) {
            logger.debug { "\t\t[${task.name}] Task failed: ${e.message}" }
        }
    }
}
