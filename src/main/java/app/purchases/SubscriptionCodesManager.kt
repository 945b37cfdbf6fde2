package app.purchases

import com.raltalor.purple.android.kiosk.purchases.SubscriptionCode
import kotlinx.coroutines.flow.SharedFlow
import result.Outcome

/**
 * Manager interface for subscription codes.
 */
interface SubscriptionCodesManager {

    /**
     * Response object for [addSubscriptionCodes].
     *
     * @param addedCodes Codes that were successfully added.
     * @param invalidCodes Codes that have been rejected as being invalid.
     * @param duplicateCodes Codes that have been ignored, as they were already in the list of codes.
     */
    data class AddSubscriptionCodesResult(
        val addedCodes: Set<String> = emptySet(),
        val invalidCodes: Set<String> = emptySet(),
        val duplicateCodes: Set<String> = emptySet(),
    )

    /**
     * Response object for [removeSubscriptionCodes].
     *
     * @param removedCodes Codes that were successfully removed.
     * @param unknownCodes Codes that have been ignored because they were unexpectedly not in the
     * list of stored codes.
     */
    data class RemoveSubscriptionCodesResult(
        val removedCodes: Set<String>,
        val unknownCodes: Set<String>
    )

    /**
     * Event representing a change in subscription codes.
     */
    object SubscriptionCodesChanged {
        /**
         * Fixed text keeps log output stable, because an object has no fields to print.
         */
        override fun toString(): String = "SubscriptionCodesChanged"
    }

    /**
     * An observable event stream for subscription code changes.
     */
    val subscriptionChanges: SharedFlow<SubscriptionCodesChanged>

    /**
     * Returns the currently stored subscription codes.
     */
    fun subscriptionCodes(): Set<SubscriptionCode>

    /**
     * Adds the given subscription codes to the list of stored codes.
     *
     * @param codes Subscription codes to add.
     */
    suspend fun addSubscriptionCodes(codes: Set<String>)
        : Outcome<AddSubscriptionCodesResult, Throwable>

    /**
     * Removes the given subscription codes from the list of stored codes.
     *
     * @param codes Subscription codes to remove.
     */
    suspend fun removeSubscriptionCodes(codes: Set<String>)
        : Outcome<RemoveSubscriptionCodesResult, Throwable>

}
