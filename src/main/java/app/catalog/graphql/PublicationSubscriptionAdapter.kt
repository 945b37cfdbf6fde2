/*
 * Converts a subscription record between JSON and PublicationSubscription. The record holds an id,
 * a nested publication reference read through PublicationRefAdapter, and a flag that tells whether
 * the subscription unlocks all content during its period. All three fields are required when
 * reading, and writing emits them in that order.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object PublicationSubscriptionAdapter : Adapter<AppSubscriptionsConnectionFields.PublicationSubscription> {
    private val FIELD_NAMES = listOf("id", "publication", "unlocksAllContentDuringPeriod")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): AppSubscriptionsConnectionFields.PublicationSubscription {
        var id: String? = null
        var publication: AppSubscriptionsConnectionFields.Publication? = null
        var unlocks: Boolean? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj() handles the braces of the nested object, so PublicationRefAdapter sees
                // only its fields.
                1 -> publication = PublicationRefAdapter.obj()
                    .fromJson(reader, customScalarAdapters)
                2 -> unlocks = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Any missing field, including the flag, throws here; a JSON false still counts as set and
        // passes the check.
        return AppSubscriptionsConnectionFields.PublicationSubscription(
            id = id!!,
            publication = publication!!,
            unlocksAllContentDuringPeriod = unlocks!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AppSubscriptionsConnectionFields.PublicationSubscription
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("publication")
        // This uses the same obj() wrapper as reading, so the written publication is a nested
        // object around its id.
        PublicationRefAdapter.obj()
            .toJson(writer, customScalarAdapters, value.publication)

        writer.name("unlocksAllContentDuringPeriod")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.unlocksAllContentDuringPeriod)
    }
}
