/*
 * Serialises the variables of the catalog subscriptions query into JSON and is never used for
 * reading, since fromJson always throws. appInfo, deviceInfo and authorization are always written
 * as nested objects. filter, first and after are written only when Optional.Present, so Absent
 * omits the name while Present(null) sends an explicit null.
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
import com.raltalor.purple.android.catalog.CatalogSubscriptionsQuery
import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.AccessTokenInputAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import app.catalog.adapter2.PurchaseFilterAdapter
import com.apollographql.apollo3.api.json.JsonWriter

object PageQueryVariablesAdapter :
    Adapter<CatalogSubscriptionsQuery> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): CatalogSubscriptionsQuery {
        // Variables are output only, and reading them back always fails.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CatalogSubscriptionsQuery
    ) {
        writer.name("appInfo")
        AppInfoInputAdapter.obj().toJson(writer, customScalarAdapters, value.appInfo)

        writer.name("deviceInfo")
        DeviceInfoAdapter.obj().toJson(writer, customScalarAdapters, value.deviceInfo)

        writer.name("authorization")
        AccessTokenInputAdapter.obj().toJson(writer, customScalarAdapters, value.authorization)

        // The name is written inside the check so that an Absent filter leaves nothing behind. The
        // chain builds the filter object, allows null, then unwraps the Optional.
        if (value.filter is Optional.Present) {
            writer.name("filter")
            PurchaseFilterAdapter.obj().nullable().present().toJson(
                writer,
                customScalarAdapters,
                value.filter
            )
        }

        // For example, Present(10) writes "first": 10 and Present(null) writes "first": null.
        if (value.first is Optional.Present) {
            writer.name("first")
            NullableIntAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.first
            )
        }

        // The cursor is sent as a nullable string only when present.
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
