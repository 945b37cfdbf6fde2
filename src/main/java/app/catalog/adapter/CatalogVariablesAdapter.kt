/*
 * Writes the variables of AssignLocalPurchasesMutation as JSON fields, and rejects any attempt to
 * read them back. The appInfo and deviceInfo objects go through their own adapters wrapped in
 * obj(), the token is written as a plain string, and assignmentMode uses AssignmentModeAdapter
 * directly.
 */
package app.catalog.adapter

import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.AssignmentModeAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.AssignLocalPurchasesMutation
import com.apollographql.apollo3.api.json.JsonWriter

object CatalogVariablesAdapter : Adapter<AssignLocalPurchasesMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssignLocalPurchasesMutation {
    // Variables only travel from client to server, so parsing them fails at once.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AssignLocalPurchasesMutation
  ) {
    // Only field names and values are written here; the braces around them are left to the caller.
    writer.name("appInfo")
    AppInfoInputAdapter.obj().toJson(writer, customScalarAdapters, value.appInfo)
    writer.name("deviceInfo")
    DeviceInfoAdapter.obj()
        .toJson(writer, customScalarAdapters, value.deviceInfo)
    writer.name("accountAccessToken")
    StringAdapter.toJson(writer, customScalarAdapters, value.accountAccessToken)
    writer.name("assignmentMode")
    AssignmentModeAdapter.toJson(writer, customScalarAdapters, value.assignmentMode)
  }
}
