/*
 * Writes a DeviceInfo input object as JSON name/value pairs inside an object the caller has
 * opened, and refuses to decode one. Five string fields are required and are always written in a
 * fixed order. Only smallestScreenWidthDp depends on its Optional state.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.DeviceInfo

object DeviceInfoAdapter : Adapter<DeviceInfo> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DeviceInfo {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DeviceInfo) {
        // StringAdapter takes a non-null String, so these five keys always appear in the output.
        writer.name("deviceId")
        StringAdapter.toJson(writer, customScalarAdapters, value.deviceId)
        writer.name("locale")
        StringAdapter.toJson(writer, customScalarAdapters, value.locale)
        writer.name("platform")
        StringAdapter.toJson(writer, customScalarAdapters, value.platform)
        writer.name("deviceModel")
        StringAdapter.toJson(writer, customScalarAdapters, value.deviceModel)
        writer.name("deviceOs")
        StringAdapter.toJson(writer, customScalarAdapters, value.deviceOs)
        // Absent leaves the key out entirely. Present(null) writes "smallestScreenWidthDp": null
        // through the nullable int adapter, and Present(360) writes 360.
        if (value.smallestScreenWidthDp is Optional.Present) {
            writer.name("smallestScreenWidthDp")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.smallestScreenWidthDp)
        }
    }
}
