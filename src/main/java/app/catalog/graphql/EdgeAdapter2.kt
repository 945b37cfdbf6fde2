/*
 * Reads and writes one edge of the subscriptions connection, which holds a cursor string and a
 * subscription object, both required. Parsing fills the two fields in whatever order they appear
 * and throws a NullPointerException if either is absent. Writing emits cursor and then
 * subscription.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object EdgeAdapter2 : Adapter<AppSubscriptionsConnectionFields.ConnectionEdge> {
    private val FIELD_NAMES = listOf("cursor", "subscription")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): AppSubscriptionsConnectionFields.ConnectionEdge {
        var cursor: String? = null
        var subscription: AppSubscriptionsConnectionFields.Subscription? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) buffers the subscription object before handing it to
                // PublicationSubscriptionsAdapter, which allows that adapter to rewind within the
                // object.
                1 -> subscription = PublicationSubscriptionsAdapter.obj(true)
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return AppSubscriptionsConnectionFields.ConnectionEdge(
            cursor = cursor!!,
            subscription = subscription!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AppSubscriptionsConnectionFields.ConnectionEdge
    ) {
        writer.name("cursor")
        StringAdapter.toJson(writer, customScalarAdapters, value.cursor)

        writer.name("subscription")
        // The wrapper writes the braces around the subscription's fields, matching how the object
        // is read above.
        PublicationSubscriptionsAdapter.obj(true)
            .toJson(writer, customScalarAdapters, value.subscription)
    }
}
