/*
 * Reads and writes the three eligibility flags of a subscription product; ProductAdapter reaches
 * it through obj(), which opens and closes the JSON object around these field-level reads and
 * writes.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import app.catalog.graphql.AppSubscriptionMetadataFields as Product
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object EligibilityInfoAdapter : Adapter<Product.EligibilityInfo> {
  private val RESPONSE_NAMES = listOf("trial", "introductoryPricing", "discountOffers")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Product.EligibilityInfo {
    var trial: Boolean? = null
    var introductoryPricing: Boolean? = null
    var discountOffers: Boolean? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // trial is the only nullable flag here, so a JSON null or a missing "trial" leaves it null
        // without failing.
        0 -> trial = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        1 -> introductoryPricing = BooleanAdapter.fromJson(reader, customScalarAdapters)
        2 -> discountOffers = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // For {"introductoryPricing": true, "discountOffers": false} the result has trial = null;
    // dropping "discountOffers" instead makes !! throw NullPointerException.
    return Product.EligibilityInfo(
        trial = trial,
        introductoryPricing = introductoryPricing!!,
        discountOffers = discountOffers!!
    )
  }

  /**
   * Writes every key in RESPONSE_NAMES order, including "trial" as JSON null when it is unset.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Product.EligibilityInfo) {
    writer.name("trial")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.trial)
    writer.name("introductoryPricing")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.introductoryPricing)
    writer.name("discountOffers")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.discountOffers)
  }
}
