/*
 * Decodes and encodes a subscription object that carries both its own fields and a fragment spread
 * over the same JSON object. fromJson first reads __typename and the publicationSubscriptions
 * list, then rewinds and hands the whole object to the nested fragment adapter. That adapter
 * builds the fragment data through ProductAdapter. toJson writes the two own fields and then lets
 * the fragment adapter append its fields to the same object.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object PublicationSubscriptionsAdapter : Adapter<AppSubscriptionsConnectionFields.Subscription> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AppSubscriptionsConnectionFields.Subscription {
        var __typename: String? = null
        var publicationSubscriptions: List<AppSubscriptionsConnectionFields.PublicationSubscription>? = null
        val fragments: AppSubscriptionsConnectionFields.Subscription.SubscriptionFragments
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> publicationSubscriptions = PublicationSubscriptionAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Returns the reader to the start of the current object, so the fragment can see fields
        // the loop above has already consumed, including __typename and publicationSubscriptions.
        reader.rewind()
        fragments = PublicationSubscriptionFragmentAdapter.fromJson(reader, customScalarAdapters)
        return AppSubscriptionsConnectionFields.Subscription(
            __typename = __typename!!,
            publicationSubscriptions = publicationSubscriptions!!,
            fragments = fragments
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AppSubscriptionsConnectionFields.Subscription) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        writer.name("publicationSubscriptions")
        PublicationSubscriptionAdapter.obj().list().toJson(writer, customScalarAdapters, value.publicationSubscriptions)

        // No name is written first: the fragment's fields land directly in the object being
        // written, next to __typename and publicationSubscriptions.
        PublicationSubscriptionFragmentAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    private val RESPONSE_NAMES = listOf("__typename", "publicationSubscriptions")

    /**
     * Turns the same JSON object into the fragments wrapper by delegating all field handling to
     * ProductAdapter.
     */
    private object PublicationSubscriptionFragmentAdapter :
        Adapter<AppSubscriptionsConnectionFields.Subscription.SubscriptionFragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AppSubscriptionsConnectionFields.Subscription.SubscriptionFragments {
            // the fragment's fields are read again from the start of the same object
            val appSubscriptionMetadataFields = reader.run {
                rewind()
                ProductAdapter.fromJson(reader, customScalarAdapters)
            }

            return AppSubscriptionsConnectionFields.Subscription.SubscriptionFragments(
                appSubscriptionFields = appSubscriptionMetadataFields
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AppSubscriptionsConnectionFields.Subscription.SubscriptionFragments) {
            // Writes the fragment's fields with no name or braces of its own, so they must go
            // inside an object the caller has already opened.
            ProductAdapter.toJson(writer, customScalarAdapters, value.appSubscriptionFields)
        }
    }
}
