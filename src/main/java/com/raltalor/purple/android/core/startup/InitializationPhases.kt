package com.raltalor.purple.android.core.startup

/**
 * Builds an [InitializationPhase] named [identifier] whose tasks are added, in order, by [addTasks].
 */
fun initializationPhase(identifier: String, addTasks: InitializationPhase.() -> Unit): InitializationPhase =
    InitializationPhase(identifier).apply(addTasks)
