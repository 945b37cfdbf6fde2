/*
 * Converts the subscription codes result of the codes check mutation between JSON and its model.
 * Its one field, codes, is an array whose elements are each read and written by
 * CodeValidationAdapter inside an object wrapper.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CheckSubscriptionCodesMutation
import com.apollographql.apollo3.api.json.JsonWriter

internal object CodesDataAdapter: Adapter<CheckSubscriptionCodesMutation.SubscriptionCodes> {
    val RESPONSE_NAMES = listOf("codes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CheckSubscriptionCodesMutation.SubscriptionCodes {
      var codes : List<CheckSubscriptionCodesMutation.Code>? = null

      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj().list() reads the whole array and produces one Code per element; an empty array
          // gives an empty list, not null.
          0 -> codes = CodeValidationAdapter.obj().list().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

        // A response without codes leaves the variable null, so the assertion throws.
        return CheckSubscriptionCodesMutation.SubscriptionCodes(
            codes = codes!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CheckSubscriptionCodesMutation.SubscriptionCodes) {
        with(writer){
            name("codes")
            CodeValidationAdapter.obj().list().toJson(this, customScalarAdapters, value.codes)
        }
    }

}
