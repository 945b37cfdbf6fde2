/*
 * Converts the top-level response of CheckSubscriptionCodesMutation, whose single required field
 * subscriptionCodes is read and written by CodesDataAdapter wrapped in obj().
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CheckSubscriptionCodesMutation
import com.apollographql.apollo3.api.json.JsonWriter

object SubscriptionCodesAdapter : Adapter<CheckSubscriptionCodesMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("subscriptionCodes")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): CheckSubscriptionCodesMutation.Data {
    var subscriptionCodes: CheckSubscriptionCodesMutation.SubscriptionCodes? = null

    // The loop continues while selectName reports the known key and stops on any other result; a
    // repeated subscriptionCodes key would overwrite the earlier value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 ->
            subscriptionCodes =
                CodesDataAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A missing subscriptionCodes key leaves the variable null, so !! throws a
    // NullPointerException.
    return CheckSubscriptionCodesMutation.Data(subscriptionCodes = subscriptionCodes!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CheckSubscriptionCodesMutation.Data,
  ) {
    writer.name("subscriptionCodes")
    CodesDataAdapter.obj()
        .toJson(writer, customScalarAdapters, value.subscriptionCodes)
  }
}
