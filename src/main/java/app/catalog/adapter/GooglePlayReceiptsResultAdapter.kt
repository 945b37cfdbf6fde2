/*
 * Converts the googlePlayReceipts result between JSON and its model. The result holds a Boolean
 * hasErrors flag and a list of receipt results, each handled by PurchaseResultAdapter. fromJson
 * gathers both fields in any order before building the result, and toJson writes hasErrors and
 * then receipts.
 */
package app.catalog.adapter

import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation.Receipt as PurchaseResult
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation
import com.apollographql.apollo3.api.json.JsonWriter

internal object GooglePlayReceiptsResultAdapter: Adapter<GooglePlayReceiptMutation.GooglePlayReceipts> {
    /**
     * Index 0 maps to hasErrors and index 1 to receipts, matching the when branches below;
     * reordering this list changes which branch runs.
     */
    val RESPONSE_NAMES = listOf("hasErrors", "receipts")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GooglePlayReceiptMutation.GooglePlayReceipts {
      var hasErrors: Boolean? = null
      var receipts: List<PurchaseResult>? = null

      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> hasErrors = BooleanAdapter.fromJson(reader, customScalarAdapters)
          1 -> receipts = PurchaseResultAdapter.obj().list().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

        // hasErrors has no default: a response that leaves it out fails the assertion instead of
        // being read as false.
        return GooglePlayReceiptMutation.GooglePlayReceipts(
            hasErrors = hasErrors!!,
            receipts = receipts!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GooglePlayReceiptMutation.GooglePlayReceipts) {
        with(writer){
            name("hasErrors")
            BooleanAdapter.toJson(this, customScalarAdapters, value.hasErrors)
            name("receipts")
            PurchaseResultAdapter.obj().list().toJson(this, customScalarAdapters, value.receipts)
        }
    }

}
