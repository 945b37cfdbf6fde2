/*
 * Serializes the variables of a catalog query into request JSON. fromJson always throws, since
 * this type only ever goes out. appInfo, deviceInfo, authorization and includeIssues are always
 * written. Each Optional field is written only when Present, so an Absent value leaves its key out
 * entirely, while Present(null) still writes the key with an explicit null through nullable().
 */
package app.catalog.adapter

import app.catalog.adapter2.AccessTokenInputAdapter
import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import app.catalog.adapter2.IssueFilterAdapter
import app.catalog.adapter2.IssuePropertyFilterInputAdapter
import app.catalog.adapter2.IssueSortInputAdapter
import app.catalog.adapter2.SearchFilterInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogQueryInput
import com.apollographql.apollo3.api.json.JsonWriter

object CatalogQueryInputAdapter : Adapter<CatalogQueryInput> {
    /**
     * Only names and values are written here. Opening and closing the enclosing object is left to
     * whoever wraps this adapter.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput) {
        writer.name("appInfo")
        AppInfoInputAdapter.obj().toJson(writer, customScalarAdapters, value.appInfo)

        writer.name("deviceInfo")
        DeviceInfoAdapter.obj().toJson(writer, customScalarAdapters, value.deviceInfo)

        writer.name("authorization")
        AccessTokenInputAdapter.obj().toJson(writer, customScalarAdapters, value.authorization)

        // The name must stay inside this check. Writing it outside would leave a key with no value
        // whenever filter is Absent.
        if (value.filter is Optional.Present) {
            writer.name("filter")
            // present() unwraps the Optional.Present, nullable() lets the wrapped value be null,
            // and obj() brackets the filter object.
            SearchFilterInputAdapter.obj().nullable().present()
                .toJson(writer, customScalarAdapters, value.filter)
        }

        if (value.sort is Optional.Present) {
            writer.name("sort")
            // list() writes each sort entry as its own object inside a JSON array. A Present empty
            // list writes an empty array.
            IssuePropertyFilterInputAdapter.obj().list().nullable().present()
                .toJson(writer, customScalarAdapters, value.sort)
        }

        if (value.first is Optional.Present) {
            writer.name("first")
            NullableIntAdapter.present()
                .toJson(writer, customScalarAdapters, value.first)
        }

        if (value.after is Optional.Present) {
            writer.name("after")
            NullableStringAdapter.present()
                .toJson(writer, customScalarAdapters, value.after)
        }

        // includeIssues is a plain Boolean, so it is written every time, including when false.
        writer.name("includeIssues")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.includeIssues)

        if (value.issueFilter is Optional.Present) {
            writer.name("issueFilter")
            IssueFilterAdapter.obj().nullable().present()
                .toJson(writer, customScalarAdapters, value.issueFilter)
        }

        if (value.issueComparators is Optional.Present) {
            writer.name("issueComparators")
            IssueSortInputAdapter.obj().list().nullable().present()
                .toJson(writer, customScalarAdapters, value.issueComparators)
        }

        if (value.issueFirst is Optional.Present) {
            writer.name("issueFirst")
            NullableIntAdapter.present()
                .toJson(writer, customScalarAdapters, value.issueFirst)
        }

        if (value.issueAfter is Optional.Present) {
            writer.name("issueAfter")
            NullableStringAdapter.present()
                .toJson(writer, customScalarAdapters, value.issueAfter)
        }
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput {
        // This type is never read back. The exception surfaces such a use at once instead of
        // returning a half-built value.
        throw IllegalStateException("Input type used in output position")
    }
}
