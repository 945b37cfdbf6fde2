package com.raltalor.purple.android.ui.errors

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onSubscription
import mu.KLogging
import errors.ErrorReporter
import errors.ErrorReporter.AppError
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An [ErrorReporter] subclass exclusively for the preview app that holds an instance of [MutableSharedFlow]
 * to capture all errors published by this [ErrorReporter].
 *
 * In scenario, when multiple errors are emitted and the consuming `Flow` has not subscribed yet, all of these errors will
 * be "lost". Therefore, during that case, instead of emitting those error to the flow, they will be placed in [backlog].
 * Whenever the target flow subscribes, [backlog] will be re-emitted, one after another.
 */
class PreviewAppErrorReporter : ErrorReporter {

    private val backlog = CopyOnWriteArrayList<AppError>()

    /**
     * The one slot of extra buffer lets tryEmit succeed without suspending when a collector is
     * briefly busy.
     */
    private val errorFlow = MutableSharedFlow<AppError>(extraBufferCapacity = 1)

    override fun report(error: AppError) {
        logger.warn { "reportError[error=$error]" }
        // Errors go to the flow only while a collector is subscribed; otherwise they are kept so
        // the next subscriber still receives them.
        if (errorFlow.subscriptionCount.value > 0) {
            logger.warn { "reportError -> publish" }
            errorFlow.tryEmit(error)
        } else {
            logger.warn { "reportError -> backlog" }
            backlog += error
        }
    }

    override val errors: Flow<AppError>
        get() = errorFlow
            .onSubscription {
                // The backlog is replayed to the new subscriber and then cleared, so later
                // subscribers do not receive these errors again.
                backlog.forEach {
                    emit(it)
                    backlog.remove(it)
                }
            }

    companion object : KLogging()
}
