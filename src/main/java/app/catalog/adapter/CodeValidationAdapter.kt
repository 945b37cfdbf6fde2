/*
 * Converts one entry of the codes returned by CheckSubscriptionCodesMutation, a code string paired
 * with a valid flag, to and from JSON.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CheckSubscriptionCodesMutation
import com.apollographql.apollo3.api.json.JsonWriter

object CodeValidationAdapter : Adapter<CheckSubscriptionCodesMutation.Code> {
  private val RESPONSE_NAMES: List<String> = listOf("code", "valid")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): CheckSubscriptionCodesMutation.Code {
    var code: String? = null
    var valid: Boolean? = null

    // selectName maps each key to its index in RESPONSE_NAMES, so keys may come in any order: for
    // {"valid": true, "code": ...} it returns 1 and then 0, and the loop stops on the first result
    // that is neither.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> code = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> valid = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both fields are required; a missing one leaves its variable null and !! throws.
    return CheckSubscriptionCodesMutation.Code(code = code!!, valid = valid!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CheckSubscriptionCodesMutation.Code,
  ) {
    writer.name("code")
    StringAdapter.toJson(writer, customScalarAdapters, value.code)
    writer.name("valid")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.valid)
  }
}
