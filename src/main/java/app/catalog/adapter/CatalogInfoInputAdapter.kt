/*
 * Serializes the variables of an AppCatalogMetadataQuery as three named entries: appInfo,
 * deviceInfo and authorization. Each value is passed to its own input adapter wrapped with obj().
 * The method writes only name and value pairs, so the caller must already have opened the
 * enclosing JSON object. Reading the variables back is not supported.
 */
package app.catalog.adapter

import app.catalog.adapter2.AccessTokenInputAdapter
import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.AppCatalogMetadataQuery

object CatalogInfoInputAdapter : Adapter<AppCatalogMetadataQuery> {
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AppCatalogMetadataQuery
    ) {
        writer.name("appInfo")
        AppInfoInputAdapter.obj().toJson(writer, customScalarAdapters, value.appInfo)
        writer.name("deviceInfo")
        DeviceInfoAdapter.obj().toJson(writer, customScalarAdapters, value.deviceInfo)
        writer.name("authorization")
        AccessTokenInputAdapter.obj().toJson(writer, customScalarAdapters, value.authorization)
    }

    /**
     * Variables only travel outward, so any attempt to parse them throws IllegalStateException
     * instead of building a query.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AppCatalogMetadataQuery {
        throw IllegalStateException("Input type used in output position")
    }
}
