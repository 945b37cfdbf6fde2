/*
 * Turns each MoveOperation reported during a move into a Progress state on the view model's shared
 * state flow.
 */
package com.raltalor.purple.android.ui.settings

import content.manager.ContentManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

internal class MoveOperationCollector(private val state: MutableStateFlow<MoveContentProgressDialogViewModel.State>) :
    FlowCollector<ContentManager.MoveOperation> {
    override suspend fun emit(value: ContentManager.MoveOperation) {
        // The state flow keeps only the newest value, so a slow subscriber may skip some Progress
        // steps.
        state.emit(MoveContentProgressDialogViewModel.State.Progress(value))
    }
}
