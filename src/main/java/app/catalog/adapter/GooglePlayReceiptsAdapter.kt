/*
 * Converts the data of the Google Play receipt mutation between JSON and its model. Its one field,
 * googlePlayReceipts, is delegated to GooglePlayReceiptsResultAdapter, which handles the error
 * flag and receipt list inside it.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation
import com.apollographql.apollo3.api.json.JsonWriter

internal object GooglePlayReceiptsAdapter: Adapter<GooglePlayReceiptMutation.Data> {
    val RESPONSE_NAMES = listOf("googlePlayReceipts")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GooglePlayReceiptMutation.Data {
      var googlePlayReceipts: GooglePlayReceiptMutation.GooglePlayReceipts? = null

      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> googlePlayReceipts = GooglePlayReceiptsResultAdapter.obj().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

        // The field is required; if the loop ends before it appears, the assertion throws
        // NullPointerException.
        return GooglePlayReceiptMutation.Data(
            googlePlayReceipts = googlePlayReceipts!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GooglePlayReceiptMutation.Data) {
        with(writer){
            name("googlePlayReceipts")
            // Writing mirrors reading: the name goes out first, and then the wrapped result
            // adapter writes the nested object.
            GooglePlayReceiptsResultAdapter.obj().toJson(this, customScalarAdapters, value.googlePlayReceipts)
        }
    }

}
