/*
 * Serializes the variables of CatalogCategoriesQuery into JSON, one named entry per variable, and
 * refuses to read them back. appInfo, deviceInfo, authorization and includeIssues are always
 * written. Every other variable is written only when it is Optional.Present, so Optional.Absent
 * leaves the key out while a present null is written as an explicit null through the nullable()
 * wrapper. Object inputs go through their own adapters wrapped in obj(), and list inputs also go
 * through list().
 */
package app.catalog.adapter

import app.catalog.adapter2.AccessTokenInputAdapter
import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.CategoryFilterAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import app.catalog.adapter2.IssueFilterAdapter
import app.catalog.adapter2.IssueSortInputAdapter
import app.catalog.adapter2.NamePropertyInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery

object CatalogQueryVariablesAdapter2 : Adapter<CatalogCategoriesQuery> {
    /**
     * Decoding is rejected with IllegalStateException, so this adapter can only be used for
     * writing.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery {
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * Writes names and values in declaration order without opening an object, so the caller must
     * already have begun the enclosing JSON object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery) {
        writer.name("appInfo")
        AppInfoInputAdapter.obj()
            .toJson(writer, customScalarAdapters, value.appInfo)
        writer.name("deviceInfo")
        DeviceInfoAdapter.obj()
            .toJson(writer, customScalarAdapters, value.deviceInfo)
        writer.name("authorization")
        AccessTokenInputAdapter.obj()
            .toJson(writer, customScalarAdapters, value.authorization)
        // The name is emitted only inside this check, so an absent filter produces neither key nor
        // value.
        if (value.filter is Optional.Present) {
            writer.name("filter")
            CategoryFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.filter)
        }
        if (value.sort is Optional.Present) {
            writer.name("sort")
            // list() writes a JSON array whose elements each become an object, and nullable()
            // allows the whole list to be null.
            NamePropertyInputAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters, value.sort)
        }
        if (value.first is Optional.Present) {
            writer.name("first")
            // Example: Optional.Present(20) writes "first": 20, a present null writes "first":
            // null, and Optional.Absent writes nothing.
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.first)
        }
        if (value.after is Optional.Present) {
            writer.name("after")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.after)
        }
        // includeIssues is not an Optional and is always emitted.
        writer.name("includeIssues")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.includeIssues)
        // The issue-prefixed variables follow the same present-only rule as filter, sort, first
        // and after, using the same kinds of adapter wrapping.
        if (value.issueFilter is Optional.Present) {
            writer.name("issueFilter")
            IssueFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.issueFilter)
        }
        if (value.issueComparators is Optional.Present) {
            writer.name("issueComparators")
            IssueSortInputAdapter.obj().list().nullable().present()
                .toJson(writer, customScalarAdapters, value.issueComparators)
        }
        if (value.issueFirst is Optional.Present) {
            writer.name("issueFirst")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.issueFirst)
        }
        if (value.issueAfter is Optional.Present) {
            writer.name("issueAfter")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.issueAfter)
        }
    }
}
