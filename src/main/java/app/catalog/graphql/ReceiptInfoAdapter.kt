/*
 * Converts a product's receipt details, two period flags, two date strings and a renewal flag,
 * between Apollo JSON and Product.ReceiptInfo; ProductAdapter reaches it through obj().nullable(),
 * so a null for the whole receipt never arrives here.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import app.catalog.graphql.AppSubscriptionMetadataFields as Product
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ReceiptInfoAdapter : Adapter<Product.ReceiptInfo> {
  /**
   * Positions in this list are the when branch numbers in fromJson: "autoResumeDate" is 3 and
   * "autoRenewing" is 4.
   */
  private val RESPONSE_NAMES = listOf("isTrialPeriod", "isIntroOfferPeriod", "expirationDate", "autoResumeDate", "autoRenewing")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Product.ReceiptInfo {
    var isTrialPeriod: Boolean? = null
    var isIntroOfferPeriod: Boolean? = null
    var expirationDate: String? = null
    var autoResumeDate: String? = null
    var autoRenewing: Boolean? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> isTrialPeriod = BooleanAdapter.fromJson(reader, customScalarAdapters)
        1 -> isIntroOfferPeriod = BooleanAdapter.fromJson(reader, customScalarAdapters)
        // The dates stay as the strings the server sends; no parsing or format check happens here.
        2 -> expirationDate = StringAdapter.fromJson(reader, customScalarAdapters)
        // autoResumeDate is the only nullable field, so {"autoResumeDate": null} and a missing key
        // both leave it null.
        3 -> autoResumeDate = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> autoRenewing = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Four of the five fields must have been read; a missing "expirationDate", for example, makes
    // !! throw NullPointerException.
    return Product.ReceiptInfo(
        isTrialPeriod = isTrialPeriod!!,
        isIntroOfferPeriod = isIntroOfferPeriod!!,
        expirationDate = expirationDate!!,
        autoResumeDate = autoResumeDate,
        autoRenewing = autoRenewing!!
    )
  }

  /**
   * Always writes all five keys, with autoResumeDate as JSON null when unset, and no enclosing
   * braces.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Product.ReceiptInfo) {
    writer.name("isTrialPeriod")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isTrialPeriod)
    writer.name("isIntroOfferPeriod")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isIntroOfferPeriod)
    writer.name("expirationDate")
    StringAdapter.toJson(writer, customScalarAdapters, value.expirationDate)
    writer.name("autoResumeDate")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.autoResumeDate)
    writer.name("autoRenewing")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.autoRenewing)
  }
}
