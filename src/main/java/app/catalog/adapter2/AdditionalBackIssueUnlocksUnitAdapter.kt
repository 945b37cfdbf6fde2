/*
 * Converts AppSubscriptionAdditionalBackIssueUnlocksUnit values to and from their raw string form
 * in GraphQL JSON. Reading takes one string and maps it through fromRawValue, and writing emits
 * the value's rawValue.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.type.AppSubscriptionAdditionalBackIssueUnlocksUnit
import com.apollographql.apollo3.api.json.JsonWriter

object AdditionalBackIssueUnlocksUnitAdapter : Adapter<AppSubscriptionAdditionalBackIssueUnlocksUnit> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AppSubscriptionAdditionalBackIssueUnlocksUnit {
        // A JSON null here makes the non-null assertion throw NullPointerException.
        return AppSubscriptionAdditionalBackIssueUnlocksUnit.fromRawValue(reader.nextString()!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AppSubscriptionAdditionalBackIssueUnlocksUnit) {
        writer.value(value.rawValue)
    }
}
