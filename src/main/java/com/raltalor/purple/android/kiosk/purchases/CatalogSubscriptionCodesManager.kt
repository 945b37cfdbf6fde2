/*
 * Keeps subscription codes as a JSON list under one preference key, and reads it fresh on every
 * call so no cached copy goes stale. Adding splits the request into codes already stored and new
 * ones, checks only the new ones with the catalog, stores the valid ones, tracks one activation
 * event each and signals a change. Removing drops the stored matches, tracks deactivations and
 * signals a change. Nothing is signalled when nothing changed.
 */
package com.raltalor.purple.android.kiosk.purchases

import app.analytics.events.SubscriptionCodeActivatedEvent
import app.analytics.events.SubscriptionCodeDeactivatedEvent
import app.persistence.PersistentDataService
import app.purchases.SubscriptionCodesManager
import app.purchases.SubscriptionCodesManager.AddSubscriptionCodesResult
import app.purchases.SubscriptionCodesManager.RemoveSubscriptionCodesResult
import app.purchases.SubscriptionCodesManager.SubscriptionCodesChanged
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.tracking.TrackingDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import result.Failure
import result.Outcome
import result.Success

/**
 * Keeps the subscription codes the catalog accepted in the app's preferences; new codes are
 * checked with the catalog before they are stored.
 */
class CatalogSubscriptionCodesManager(
    private val graphQLCatalogRepository: GraphQLCatalogRepository,
    private val persistentDataService: PersistentDataService,
    private val trackingManager: TrackingDispatcher,
) : SubscriptionCodesManager {

    private val gson = Gson()

    /**
     * One buffered slot with DROP_OLDEST means emit never suspends. A slow collector sees only one
     * pending change, which is enough because the event carries no data.
     */
    override val subscriptionChanges = MutableSharedFlow<SubscriptionCodesChanged>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * A missing key gives an empty set, and duplicate entries in the stored list collapse into
     * one.
     */
    override fun subscriptionCodes(): Set<SubscriptionCode> =
        persistentDataService.getString(KEY_SUBSCRIPTION_CODES, null)
            ?.let { gson.fromJson<List<SubscriptionCode>>(it, object : TypeToken<List<SubscriptionCode>>() {}.type) }
            ?.toSet()
            ?: emptySet()

    override suspend fun addSubscriptionCodes(codes: Set<String>): Outcome<AddSubscriptionCodesResult, Throwable> {
        val storedCodes = subscriptionCodes()
        // Codes compare by their text only. For example, asking for {A, B} when A is stored gives
        // duplicates {A} and new codes {B}.
        val duplicateCodes = codes.intersect(storedCodes.map { it.code }.toSet())
        val newCodes = codes - duplicateCodes
        if (newCodes.isEmpty()) {
            return Success(AddSubscriptionCodesResult(duplicateCodes = duplicateCodes))
        }
        val checkedCodes = try {
            graphQLCatalogRepository.checkSubscriptionCodes(newCodes.toList())
        } catch (exception: Exception) {
            // A catalog error fails the whole call, and nothing is stored or tracked.
            return Failure(exception)
        }
        // Keeps only codes the catalog marks valid that were also part of the request, so any
        // extra answers from the catalog are ignored.
        val addedCodes = checkedCodes.filter { it.valid && it.code in newCodes }.map { it.code }.toSet()
        if (addedCodes.isNotEmpty()) {
            // New codes are stored without an expiry.
            save(storedCodes + addedCodes.map { SubscriptionCode(it) })
            addedCodes.forEach { trackingManager.trackAction(SubscriptionCodeActivatedEvent(it)) }
            subscriptionChanges.emit(SubscriptionCodesChanged)
        }
        // Reports three sets: the codes added, the new codes the catalog did not accept (invalid
        // or unanswered), and the duplicates.
        return Success(AddSubscriptionCodesResult(addedCodes, newCodes - addedCodes, duplicateCodes))
    }

    override suspend fun removeSubscriptionCodes(codes: Set<String>): Outcome<RemoveSubscriptionCodesResult, Throwable> {
        val storedCodes = subscriptionCodes()
        val removedCodes = codes.intersect(storedCodes.map { it.code }.toSet())
        if (removedCodes.isNotEmpty()) {
            save(storedCodes.filterNot { it.code in removedCodes }.toSet())
            removedCodes.forEach { trackingManager.trackAction(SubscriptionCodeDeactivatedEvent(it)) }
            subscriptionChanges.emit(SubscriptionCodesChanged)
        }
        // Requested codes that were not stored come back in the second set, and the call always
        // succeeds.
        return Success(RemoveSubscriptionCodesResult(removedCodes, codes - removedCodes))
    }

    private fun save(codes: Set<SubscriptionCode>) {
        persistentDataService.putString(KEY_SUBSCRIPTION_CODES, gson.toJson(codes.toList()))
    }

    private companion object {
        const val KEY_SUBSCRIPTION_CODES = "subscription_codes"
    }
}
