/*
 * Converts the two-field additionalUnlocks object of a subscription between JSON and
 * AdditionalUnlocks, passing the unit to AdditionalBackIssueUnlocksUnitAdapter. fromJson expects
 * the reader to be inside the object already, and toJson writes names into an object the caller
 * has opened, so a nested use must wrap it, as obj() does.
 */
package app.catalog.graphql

import app.catalog.adapter2.AdditionalBackIssueUnlocksUnitAdapter
import app.catalog.graphql.AppSubscriptionMetadataFields.AdditionalUnlocks
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.raltalor.purple.android.catalog.type.AppSubscriptionAdditionalBackIssueUnlocksUnit

/**
 * Reads and writes the additional back issue unlocks of a subscription: a count and its unit.
 */
object AdditionalUnlocksAdapter : Adapter<AdditionalUnlocks> {
    /**
     * A name's position here is the branch number in fromJson: count is 0, unit is 1.
     */
    private val RESPONSE_NAMES = listOf("count", "unit")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AdditionalUnlocks {
        var count: Int? = null
        var unit: AppSubscriptionAdditionalBackIssueUnlocksUnit? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> count = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> unit = AdditionalBackIssueUnlocksUnitAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both fields are required: a name that never appeared leaves its variable null, and !!
        // throws a NullPointerException instead of building a partial value.
        return AdditionalUnlocks(count = count!!, unit = unit!!)
    }

    /**
     * Writes count before unit, the order of RESPONSE_NAMES.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AdditionalUnlocks) {
        writer.name("count")
        IntAdapter.toJson(writer, customScalarAdapters, value.count)
        writer.name("unit")
        AdditionalBackIssueUnlocksUnitAdapter.toJson(writer, customScalarAdapters, value.unit)
    }
}
