/*
 * Converts a PurchaseState to and from a JSON object of three required booleans. fromJson stores
 * each flag by its index in FIELD_NAMES, and toJson writes the flags in the same order into an
 * object the caller opens.
 */
package app.catalog.graphql

import app.catalog.graphql.AppSubscriptionMetadataFields.PurchaseState
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PurchaseStateAdapter : com.apollographql.apollo3.api.Adapter<PurchaseState> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters,
    ): PurchaseState {
        var hadPurchased: Boolean? = null
        var hadTrial: Boolean? = null
        var hadIntroductoryPricing: Boolean? = null

        // Names may arrive in any order; the loop ends on the first selectName result outside 0 to
        // 2.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> hadPurchased = com.apollographql.apollo3.api.BooleanAdapter.fromJson(reader, customScalarAdapters)
                1 -> hadTrial = com.apollographql.apollo3.api.BooleanAdapter.fromJson(reader, customScalarAdapters)
                2 -> hadIntroductoryPricing = com.apollographql.apollo3.api.BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A flag missing from the JSON stays null and its !! throws, so an absent field fails
        // rather than defaulting to false.
        return PurchaseState(
            hadPurchased = hadPurchased!!,
            hadTrial = hadTrial!!,
            hadIntroductoryPricing = hadIntroductoryPricing!!,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters, value: PurchaseState) {
        writer.name("hadPurchased")
        com.apollographql.apollo3.api.BooleanAdapter.toJson(writer, customScalarAdapters, value.hadPurchased)
        writer.name("hadTrial")
        com.apollographql.apollo3.api.BooleanAdapter.toJson(writer, customScalarAdapters, value.hadTrial)
        writer.name("hadIntroductoryPricing")
        com.apollographql.apollo3.api.BooleanAdapter.toJson(writer, customScalarAdapters, value.hadIntroductoryPricing)
    }

    /**
     * Positions 0, 1 and 2 must stay in step with the when branches; reordering only this list
     * would assign each flag to the wrong property.
     */
    private val FIELD_NAMES = listOf("hadPurchased", "hadTrial", "hadIntroductoryPricing")
}
