/*
 * Converts an issue's purchase state, a purchased flag plus a list of purchase options under
 * "purchasedBy", between Apollo JSON and IssuePurchaseDataFields.PurchaseInfo.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import app.catalog.adapter2.PurchaseOptionAdapter
import com.raltalor.purple.android.catalog.type.PurchaseOption

internal object PurchaseInfoAdapter : Adapter<IssuePurchaseDataFields.PurchaseInfo> {
  private val RESPONSE_NAMES = listOf("purchased", "purchasedBy")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssuePurchaseDataFields.PurchaseInfo {
    var purchased: Boolean? = null
    var purchasedBy: List<PurchaseOption>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> purchased = BooleanAdapter.fromJson(reader, customScalarAdapters)
        // PurchaseOptionAdapter is used without obj(), so list() hands each array element to it
        // directly; an empty array yields an empty list.
        1 -> purchasedBy = PurchaseOptionAdapter.list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both keys are required: a missing "purchased" or "purchasedBy" makes !! throw
    // NullPointerException.
    return IssuePurchaseDataFields.PurchaseInfo(
        purchased = purchased!!,
        purchasedBy = purchasedBy!!
    )
  }

  /**
   * Emits the two keys in RESPONSE_NAMES order and leaves the enclosing object to the caller.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssuePurchaseDataFields.PurchaseInfo) {
    writer.name("purchased")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.purchased)
    writer.name("purchasedBy")
    PurchaseOptionAdapter.list().toJson(writer, customScalarAdapters, value.purchasedBy)
  }
}
