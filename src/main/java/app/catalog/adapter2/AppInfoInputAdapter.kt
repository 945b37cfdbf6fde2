/*
 * Writes an AppInfo as the fields of a GraphQL input object and refuses to read one. The two
 * required strings are always written. Each of the two Optional fields is written only when it is
 * Present, so an Absent field leaves no key at all.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.json.JsonReader
import catalog.query.AppInfo
import com.apollographql.apollo3.api.json.JsonWriter

// Input-only adapter: writes the object, reading it is not supported.
object AppInfoInputAdapter : Adapter<AppInfo> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AppInfo {
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * Writes name/value pairs only; the surrounding braces must come from the caller, for example
     * through an obj() wrapper.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AppInfo) {
        writer.name("appId")
        StringAdapter.toJson(writer, customScalarAdapters, value.appId)
        writer.name("appVersion")
        StringAdapter.toJson(writer, customScalarAdapters, value.appVersion)
        // optional fields are only written when present
        if (value.apiKey is Optional.Present) {
            writer.name("apiKey")
            // present() unwraps the Optional, so Present(null) writes "apiKey": null, which
            // differs on the wire from an omitted key.
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.apiKey)
        }
        if (value.preview is Optional.Present) {
            writer.name("preview")
            NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.preview)
        }
    }
}
