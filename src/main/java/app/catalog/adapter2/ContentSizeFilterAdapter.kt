/*
 * Writes a StringListFilter input object as JSON name/value pairs for a GraphQL request and
 * refuses to read one back. The caller must open and close the enclosing object. The obj()
 * wrappers here do that for the nested content and size values.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.StringListFilter

object ContentSizeFilterAdapter : Adapter<StringListFilter> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StringListFilter {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StringListFilter) {
        // Absent fields emit no key, while Present(null) emits an explicit null. For example,
        // negated = Present(true), content absent and size = Present(null) gives "negated": true,
        // "size": null.
        if (value.negated is Optional.Present) {
            writer.name("negated")
            NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.negated)
        }
        if (value.content is Optional.Present) {
            writer.name("content")
            OperationValueFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.content)
        }
        if (value.size is Optional.Present) {
            writer.name("size")
            NegatedFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.size)
        }
    }
}
