/*
 * Subclasses pass a fixed name, which also serves as the task's toString.
 */
package com.raltalor.purple.android.core.startup

/**
 * One named step of an [InitializationPhase]; a thrown exception fails the phase.
 */
abstract class InitializationTask(val name: String) {

    abstract suspend fun performInitialization()

    override fun toString(): String = name
}
