/*
 * Writes the variables of a CatalogSearchQuery into an object the caller has opened. appInfo,
 * deviceInfo, authorization and phrase are written unconditionally. Each of the seven remaining
 * variables is an Optional and is written only when it is Optional.Present, through an adapter
 * chain that ends in present() to unwrap the value. Parsing variables is not supported.
 */
package app.catalog.adapter

import app.catalog.adapter2.AccessTokenInputAdapter
import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import app.catalog.adapter2.IssueFilterAdapter
import app.catalog.adapter2.SearchResultSortCriteriaAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.raltalor.purple.android.catalog.CatalogSearchQuery

object PageSearchInputAdapter : Adapter<CatalogSearchQuery> {
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CatalogSearchQuery
    ) {
        writer.name("appInfo")
        AppInfoInputAdapter.obj().toJson(writer, customScalarAdapters, value.appInfo)
        writer.name("deviceInfo")
        DeviceInfoAdapter.obj().toJson(writer, customScalarAdapters, value.deviceInfo)
        writer.name("authorization")
        AccessTokenInputAdapter.obj().toJson(writer, customScalarAdapters, value.authorization)
        writer.name("phrase")
        StringAdapter.toJson(writer, customScalarAdapters, value.phrase)
        // Optional variables are only written when they are present.
        if (value.findAll is Optional.Present) {
            writer.name("findAll")
            NullableBooleanAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.findAll
            )
        }
        if (value.fuzzy is Optional.Present) {
            writer.name("fuzzy")
            NullableBooleanAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.fuzzy
            )
        }
        if (value.sortPages is Optional.Present) {
            writer.name("sortPages")
            NullableBooleanAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.sortPages
            )
        }
        // sortBy wraps SearchResultSortCriteriaAdapter with nullable() before present(), so a
        // present null is written as a JSON null and never reaches the criteria adapter.
        if (value.sortBy is Optional.Present) {
            writer.name("sortBy")
            SearchResultSortCriteriaAdapter.nullable().present()
                .toJson(
                    writer,
                    customScalarAdapters,
                    value.sortBy
                )
        }
        // issueFilter is an object input. obj() writes its fields, nullable() lets a present null
        // through, and present() unwraps the Optional, with the wrappers applied in that order.
        if (value.issueFilter is Optional.Present) {
            writer.name("issueFilter")
            IssueFilterAdapter.obj().nullable().present().toJson(
                writer,
                customScalarAdapters,
                value.issueFilter
            )
        }
        // first is a nullable Int and after a nullable String. Each is sent only when present, so
        // leaving either one Absent omits its key from the variables.
        if (value.first is Optional.Present) {
            writer.name("first")
            NullableIntAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.first
            )
        }
        if (value.after is Optional.Present) {
            writer.name("after")
            NullableStringAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.after
            )
        }
    }

    /**
     * Only the outgoing direction is used, so parsing throws IllegalStateException.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogSearchQuery {
        throw IllegalStateException("Input type used in output position")
    }
}
