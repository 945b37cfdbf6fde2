/*
 * Reads and writes the purchase data of IssueSyncQuery: whether the issue is purchased, and the
 * list of PurchaseOption values it was purchased by. Both fields are required on reading and both
 * are always written.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.raltalor.purple.android.catalog.type.PurchaseOption
import app.catalog.adapter2.PurchaseOptionAdapter
import com.raltalor.purple.android.catalog.IssueSyncQuery
import com.apollographql.apollo3.api.json.JsonWriter

public object PurchaseStateAdapter : Adapter<IssueSyncQuery.PurchaseData> {
  private val RESPONSE_NAMES: List<String> = listOf("purchased", "purchasedBy")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      IssueSyncQuery.PurchaseData {
    var purchased: Boolean? = null
    var purchasedBy: List<PurchaseOption>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> purchased = BooleanAdapter.fromJson(reader, customScalarAdapters)
        // list() reads a JSON array and maps each element through PurchaseOptionAdapter. An empty
        // array gives an empty list.
        1 -> purchasedBy = PurchaseOptionAdapter.list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return IssueSyncQuery.PurchaseData(
          purchased = purchased!!,
          purchasedBy = purchasedBy!!
        )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: IssueSyncQuery.PurchaseData
  ) {
    // The output matches the read side key for key, so fromJson can parse back a written object.
    writer.name("purchased")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.purchased)
    writer.name("purchasedBy")
    PurchaseOptionAdapter.list().toJson(writer, customScalarAdapters, value.purchasedBy)
  }
}
