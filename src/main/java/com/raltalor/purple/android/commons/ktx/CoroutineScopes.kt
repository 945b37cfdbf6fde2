/*
 * @file:JvmName makes Java callers see these functions as static methods of CoroutineScopes. Most
 * functions are aliases that all come down to coroutineContextOf, which combines job and
 * dispatcher with the plus operator. With plus, the right-hand element wins for a shared key, so a
 * Job inside the dispatcher context would replace the given job.
 */
@file:JvmName("CoroutineScopes")

package com.raltalor.purple.android.commons.ktx

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/**
 * Helpers that build a component's [CoroutineScope] from its [Job] and dispatcher: cancelling
 * the job cancels everything launched in the scope.
 */

fun coroutineContextOf(job: Job, dispatcher: CoroutineContext): CoroutineContext = job + dispatcher

/**
 * Same result as coroutineContextOf; kept as another name for the same call.
 */
fun withDispatcher(job: Job, dispatcher: CoroutineContext): CoroutineContext = coroutineContextOf(job, dispatcher)

/**
 * The extension and the top-level withDispatcher would both compile to a static
 * withDispatcher(Job, CoroutineContext), so the extension gets a separate JVM name. Java calls it
 * as withDispatcherOf(job, dispatcher).
 */
@JvmName("withDispatcherOf")
fun Job.withDispatcher(dispatcher: CoroutineContext): CoroutineContext = coroutineContextOf(this, dispatcher)

/**
 * Because the context already holds a Job, CoroutineScope uses it instead of creating its own, and
 * cancelling that job cancels the scope.
 */
fun createScope(job: Job, dispatcher: CoroutineContext): CoroutineScope = CoroutineScope(coroutineContextOf(job, dispatcher))

@JvmName("createScopeOf")
fun Job.createScope(dispatcher: CoroutineContext): CoroutineScope = createScope(this, dispatcher)

/**
 * Alias of createScope; createCoroutineScope and scopeWith give the same scope for the same job
 * and dispatcher.
 */
fun createCoroutineScope(job: Job, dispatcher: CoroutineContext): CoroutineScope = createScope(job, dispatcher)

@JvmName("createCoroutineScopeOf")
fun Job.createCoroutineScope(dispatcher: CoroutineContext): CoroutineScope = createScope(this, dispatcher)

fun scopeWith(job: Job, dispatcher: CoroutineContext): CoroutineScope = createScope(job, dispatcher)

@JvmName("scopeWithOf")
fun Job.scopeWith(dispatcher: CoroutineContext): CoroutineScope = createScope(this, dispatcher)

/**
 * Needs no JvmName because no top-level function shares its name; the same holds for
 * coroutineScopeWith.
 */
fun Job.toCoroutineScope(dispatcher: CoroutineContext): CoroutineScope = createScope(this, dispatcher)

fun Job.coroutineScopeWith(dispatcher: CoroutineContext): CoroutineScope = createScope(this, dispatcher)

/** A scope over [context] whose coroutines carry [name] as their [CoroutineName]. */
fun namedScope(context: CoroutineContext, name: String): CoroutineScope = CoroutineScope(context + CoroutineName(name))

/**
 * Renamed on the JVM for the same signature clash with the top-level namedScope(CoroutineContext,
 * String).
 */
@JvmName("namedScopeOf")
fun CoroutineContext.namedScope(name: String): CoroutineScope = namedScope(this, name)

/** This scope, with [name] as the [CoroutineName] of what is launched in it. */
fun CoroutineScope.withName(name: String): CoroutineScope = this + CoroutineName(name)

/**
 * Alias of withName.
 */
fun CoroutineScope.named(name: String): CoroutineScope = withName(name)

/**
 * Runs [block] in this scope's context (its dispatcher and job) and returns its result; cancelling
 * the scope cancels the block.
 */
suspend fun <T> CoroutineScope.runInScope(block: suspend CoroutineScope.() -> T): T =
    withContext(this.coroutineContext, block)
