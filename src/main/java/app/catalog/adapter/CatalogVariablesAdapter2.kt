/*
 * Serializes the variables of CatalogIssuesQuery as JSON members and refuses to read them back.
 * App, device and authorization inputs are always written. Filter, sort comparators, page size and
 * cursor are each written only when wrapped in Optional.Present, so the server can tell an omitted
 * variable from one sent as null.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import app.catalog.adapter2.AccessTokenInputAdapter
import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import app.catalog.adapter2.IssueFilterAdapter
import app.catalog.adapter2.IssueSortInputAdapter
import com.raltalor.purple.android.catalog.CatalogIssuesQuery
import com.apollographql.apollo3.api.json.JsonWriter

public object CatalogVariablesAdapter2 : Adapter<CatalogIssuesQuery> {
  /**
   * Reading variables is not supported and always throws.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CatalogIssuesQuery = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CatalogIssuesQuery
  ) {
    writer.name("appInfo")
    AppInfoInputAdapter.obj().toJson(writer, customScalarAdapters, value.appInfo)
    writer.name("deviceInfo")
    DeviceInfoAdapter.obj().toJson(writer, customScalarAdapters, value.deviceInfo)
    writer.name("authorization")
    AccessTokenInputAdapter.obj().toJson(writer, customScalarAdapters, value.authorization)
    // The name is written inside the check, so an absent variable leaves no key behind.
    if (value.filter is Optional.Present) {
      writer.name("filter")
      // nullable() lets a present null become JSON null: filter = Optional.Present(null) gives
      // "filter": null, while Optional.Absent gives no filter key at all.
      IssueFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.filter)
    }

    if (value.issueComparators is Optional.Present) {
      writer.name("issueComparators")
      // The comparators go out as a JSON array with one object per element, written by
      // IssueSortInputAdapter. The list as a whole may be null when present.
      IssueSortInputAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters,
          value.issueComparators)
    }

    // first and after follow the same rule: each is written only when Present, and a present null
    // is written as JSON null.
    if (value.first is Optional.Present) {
      writer.name("first")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.first)
    }

    if (value.after is Optional.Present) {
      writer.name("after")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.after)
    }
  }
}
