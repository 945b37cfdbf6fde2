/*
 * Reads and writes the minimal publication reference inside a subscription, which is a JSON object
 * whose only field is a required id string.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PublicationRefAdapter : Adapter<AppSubscriptionsConnectionFields.Publication> {
    private val FIELD_NAMES = listOf("id")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): AppSubscriptionsConnectionFields.Publication {
        var id: String? = null
        // selectName passes over any other names in the object, so a fuller publication object
        // still parses to just its id; a missing id throws at the !! below.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return AppSubscriptionsConnectionFields.Publication(id = id!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AppSubscriptionsConnectionFields.Publication
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
}
