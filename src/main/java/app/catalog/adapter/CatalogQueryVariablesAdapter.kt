/*
 * Serialises the variables of the catalog publication products query into JSON. Only toJson is
 * usable, because fromJson always throws. The three required inputs are always written as nested
 * objects. The five optional inputs are written only when they are Optional.Present, so an Absent
 * value leaves its name out entirely while Present(null) writes an explicit null.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.raltalor.purple.android.catalog.CatalogPublicationProductsQuery
import app.catalog.adapter2.AccessTokenInputAdapter
import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import app.catalog.adapter2.IssueFilterAdapter
import app.catalog.adapter2.PublicationFilterAdapter
import com.apollographql.apollo3.api.json.JsonWriter

object CatalogQueryVariablesAdapter :
    Adapter<CatalogPublicationProductsQuery> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): CatalogPublicationProductsQuery {
        // Variables are only ever written out, and any attempt to read them back fails here.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CatalogPublicationProductsQuery
    ) {
        // appInfo, deviceInfo and authorization are written unconditionally, each as a nested
        // object through obj().
        writer.name("appInfo")
        AppInfoInputAdapter.obj().toJson(writer, customScalarAdapters, value.appInfo)

        writer.name("deviceInfo")
        DeviceInfoAdapter.obj().toJson(writer, customScalarAdapters, value.deviceInfo)

        writer.name("authorization")
        AccessTokenInputAdapter.obj().toJson(writer, customScalarAdapters, value.authorization)

        // The name is written only inside this check, since writing it outside would leave a name
        // with no value when filter is Absent. present() unwraps the Optional, and nullable() lets
        // Present(null) come out as JSON null.
        if (value.filter is Optional.Present) {
            writer.name("filter")
            PublicationFilterAdapter.obj().nullable().present().toJson(
                writer,
                customScalarAdapters,
                value.filter
            )
        }

        // NullableIntAdapter already accepts null, so only present() is needed to unwrap the
        // Optional.
        if (value.maxUnlockableIssues is Optional.Present) {
            writer.name("maxUnlockableIssues")
            NullableIntAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.maxUnlockableIssues
            )
        }

        if (value.unlockableIssuesFilter is Optional.Present) {
            writer.name("unlockableIssuesFilter")
            IssueFilterAdapter.obj().nullable().present().toJson(
                writer,
                customScalarAdapters,
                value.unlockableIssuesFilter
            )
        }

        // For example, first = Optional.Present(20) writes "first": 20, while Optional.Absent
        // writes nothing at all.
        if (value.first is Optional.Present) {
            writer.name("first")
            NullableIntAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.first
            )
        }

        // The paging cursor follows the same rule and is written as a nullable string only when
        // present.
        if (value.after is Optional.Present) {
            writer.name("after")
            NullableStringAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.after
            )
        }
    }
}
