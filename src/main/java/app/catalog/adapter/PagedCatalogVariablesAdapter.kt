/*
 * Writes the variables of LocalIssueDetailsQuery as JSON fields, and refuses to read them back.
 * The four object variables are written on every call through adapters wrapped in obj(), while the
 * paging variables first and after are Optional and appear only when set.
 */
package app.catalog.adapter

import app.catalog.adapter2.AccessTokenInputAdapter
import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import app.catalog.adapter2.IssueFilterAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.apollographql.apollo3.api.json.JsonWriter

object PagedCatalogVariablesAdapter : Adapter<LocalIssueDetailsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LocalIssueDetailsQuery {
    // Parsing is rejected because these values are only sent, never received.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LocalIssueDetailsQuery,
  ) {
    writer.name("appInfo")
    AppInfoInputAdapter.obj().toJson(writer, customScalarAdapters, value.appInfo)
    writer.name("deviceInfo")
    DeviceInfoAdapter.obj()
        .toJson(writer, customScalarAdapters, value.deviceInfo)
    writer.name("authorization")
    AccessTokenInputAdapter.obj()
        .toJson(writer, customScalarAdapters, value.authorization)
    writer.name("filter")
    IssueFilterAdapter.obj().toJson(writer, customScalarAdapters, value.filter)
    // Optional variables are only written when a value is present
    if (value.first is Optional.Present) {
      writer.name("first")
      // present() unwraps the Optional.Present, so Optional.Present(20) writes "first": 20 and
      // Optional.Present(null) writes "first": null, while Optional.Absent leaves the key out
      // entirely.
      NullableIntAdapter.present()
          .toJson(writer, customScalarAdapters, value.first)
    }
    if (value.after is Optional.Present) {
      writer.name("after")
      // after follows the same rule, holding a nullable string instead of an integer.
      NullableStringAdapter.present()
          .toJson(writer, customScalarAdapters, value.after)
    }
  }
}
