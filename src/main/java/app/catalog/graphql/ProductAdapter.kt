/*
 * Maps the subscription product fragment to and from Apollo JSON. fromJson reads scalar fields
 * through the built-in string and boolean adapters and hands nested objects and lists to the other
 * adapters in this package, each wrapped with obj(), list() or nullable() to match the field's
 * shape. toJson mirrors that delegation key by key. Only currentReceiptInfo may be null; every
 * other field must be present or construction fails.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import app.catalog.graphql.AppSubscriptionMetadataFields as Product
import app.catalog.graphql.AppSubscriptionMetadataFields.KeyValue
import app.catalog.graphql.AppSubscriptionMetadataFields.Link
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

internal object ProductAdapter : Adapter<Product> {
  /**
   * The index of each name is its branch number in fromJson's when, so inserting or reordering a
   * name means renumbering those branches.
   */
  private val RESPONSE_NAMES = listOf(
      "id",
      "name",
      "description",
      "type",
      "duration",
      "hidden",
      "productId",
      "purchased",
      "additionalUnlocks",
      "eligibilityInfo",
      "currentReceiptInfo",
      "historicReceiptInfo",
      "thumbnails",
      "properties",
  )

  /**
   * Expects the reader to be positioned inside the product object already, as obj() arranges;
   * fields may arrive in any order, and each local stays null until its key is read.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Product {
    var id: String? = null
    var name: String? = null
    var description: String? = null
    var type: String? = null
    var duration: String? = null
    var hidden: Boolean? = null
    var productId: String? = null
    var purchased: Boolean? = null
    var additionalUnlocks: Product.AdditionalUnlocks? = null
    var eligibilityInfo: Product.EligibilityInfo? = null
    var currentReceiptInfo: Product.ReceiptInfo? = null
    var historicReceiptInfo: Product.PurchaseState? = null
    var thumbnails: List<Link>? = null
    var properties: List<KeyValue>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> type = StringAdapter.fromJson(reader, customScalarAdapters)
        4 -> duration = StringAdapter.fromJson(reader, customScalarAdapters)
        5 -> hidden = BooleanAdapter.fromJson(reader, customScalarAdapters)
        6 -> productId = StringAdapter.fromJson(reader, customScalarAdapters)
        7 -> purchased = BooleanAdapter.fromJson(reader, customScalarAdapters)
        // obj() opens and closes the nested JSON object around the delegated adapter, which
        // handles only the fields inside it.
        8 -> additionalUnlocks = AdditionalUnlocksAdapter.obj().fromJson(reader, customScalarAdapters)
        9 -> eligibilityInfo = EligibilityInfoAdapter.obj().fromJson(reader, customScalarAdapters)
        // nullable() accepts a JSON null for the receipt and returns null without calling
        // ReceiptInfoAdapter.
        10 -> currentReceiptInfo = ReceiptInfoAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        11 -> historicReceiptInfo = PurchaseStateAdapter.obj().fromJson(reader, customScalarAdapters)
        // list() reads a JSON array and applies the object adapter to each element, so [] gives an
        // empty list rather than null.
        12 -> thumbnails = LinkAdapter.obj().list().fromJson(reader, customScalarAdapters)
        13 -> properties = KeyValueAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A response that omits, say, "hidden" leaves hidden null, and the !! throws
    // NullPointerException; a missing "currentReceiptInfo" is the one case that still builds a
    // Product.
    return Product(
        id = id!!,
        name = name!!,
        description = description!!,
        type = type!!,
        duration = duration!!,
        hidden = hidden!!,
        productId = productId!!,
        purchased = purchased!!,
        additionalUnlocks = additionalUnlocks!!,
        eligibilityInfo = eligibilityInfo!!,
        currentReceiptInfo = currentReceiptInfo,
        historicReceiptInfo = historicReceiptInfo!!,
        thumbnails = thumbnails!!,
        properties = properties!!
    )
  }

  /**
   * Writes only the fields and not the surrounding braces, so callers go through obj(), just as
   * this adapter does for its own children.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Product) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("description")
    StringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("type")
    StringAdapter.toJson(writer, customScalarAdapters, value.type)
    writer.name("duration")
    StringAdapter.toJson(writer, customScalarAdapters, value.duration)
    writer.name("hidden")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.hidden)
    writer.name("productId")
    StringAdapter.toJson(writer, customScalarAdapters, value.productId)
    writer.name("purchased")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.purchased)
    writer.name("additionalUnlocks")
    AdditionalUnlocksAdapter.obj().toJson(writer, customScalarAdapters, value.additionalUnlocks)
    writer.name("eligibilityInfo")
    EligibilityInfoAdapter.obj().toJson(writer, customScalarAdapters, value.eligibilityInfo)
    writer.name("currentReceiptInfo")
    // A null receipt is written as JSON null under "currentReceiptInfo" rather than the key being
    // left out.
    ReceiptInfoAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.currentReceiptInfo)
    writer.name("historicReceiptInfo")
    PurchaseStateAdapter.obj().toJson(writer, customScalarAdapters, value.historicReceiptInfo)
    writer.name("thumbnails")
    LinkAdapter.obj().list().toJson(writer, customScalarAdapters, value.thumbnails)
    writer.name("properties")
    KeyValueAdapter.obj().list().toJson(writer, customScalarAdapters, value.properties)
  }
}
