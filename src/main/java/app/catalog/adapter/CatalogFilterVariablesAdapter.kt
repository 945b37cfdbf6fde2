/*
 * Serializes the variables of IssueSyncQuery to JSON and cannot read them back. The four required
 * inputs are always written, in a fixed order, each through its input adapter wrapped by obj. The
 * cursor is written only when it was supplied.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import app.catalog.adapter2.AccessTokenInputAdapter
import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import app.catalog.adapter2.IssueFilterAdapter
import com.raltalor.purple.android.catalog.IssueSyncQuery
import com.apollographql.apollo3.api.json.JsonWriter

public object CatalogFilterVariablesAdapter : Adapter<IssueSyncQuery> {
  /**
   * Variables only go to the server, so any attempt to parse them fails at once.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      IssueSyncQuery = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: IssueSyncQuery
  ) {
    // Names and values go straight into the current object, so the caller must open it first and
    // close it afterwards.
    writer.name("appInfo")
    AppInfoInputAdapter.obj().toJson(writer, customScalarAdapters, value.appInfo)
    writer.name("deviceInfo")
    DeviceInfoAdapter.obj().toJson(writer, customScalarAdapters, value.deviceInfo)
    writer.name("authorization")
    AccessTokenInputAdapter.obj().toJson(writer, customScalarAdapters, value.authorization)
    writer.name("filter")
    IssueFilterAdapter.obj().toJson(writer, customScalarAdapters, value.filter)
    // Absent leaves the after key out entirely, while Present(null) still writes the key with a
    // null value.
    if (value.after is Optional.Present) {
      writer.name("after")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.after)
    }
  }
}
