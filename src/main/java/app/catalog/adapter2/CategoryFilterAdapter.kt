/*
 * Writes a CategoryFilter input object as JSON, emitting only the fields whose Optional is
 * Present. The AND and OR fields hold lists of further CategoryFilter values written by this same
 * adapter, so filters nest to any depth as a tree. The leaf fields delegate to
 * ExpressionFilterWithValueAdapter, KeyValueFilterAdapter and ContentFilterAdapter. The method
 * writes names and values only, so callers wrap it with obj(), which opens and closes the
 * surrounding object.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import catalog.query.CategoryFilter

object CategoryFilterAdapter : Adapter<CategoryFilter> {
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CategoryFilter,
    ) {
        // The Kotlin property and is sent under the upper-case key "AND". What goes on the wire is
        // the key string, not the property name.
        if (value.and is Optional.Present) {
            writer.name("AND")
            // This call recurses: each list element is another CategoryFilter in its own braces,
            // so AND = [a, b] becomes "AND": [{...a...}, {...b...}].
            CategoryFilterAdapter.obj().list().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.and,
            )
        }
        if (value.or is Optional.Present) {
            writer.name("OR")
            CategoryFilterAdapter.obj().list().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.or,
            )
        }
        // The fields id, parentCategoryId and name share one expression-filter shape, each written
        // as a nested object or as null.
        if (value.id is Optional.Present) {
            writer.name("id")
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.id,
            )
        }
        if (value.parentCategoryId is Optional.Present) {
            writer.name("parentCategoryId")
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.parentCategoryId,
            )
        }
        if (value.name is Optional.Present) {
            writer.name("name")
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.name,
            )
        }
        if (value.properties is Optional.Present) {
            writer.name("properties")
            KeyValueFilterAdapter.obj().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.properties,
            )
        }
        if (value.issues is Optional.Present) {
            writer.name("issues")
            ContentFilterAdapter.obj().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.issues,
            )
        }
    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): CategoryFilter {
        // Input objects are write-only here, so decoding one always throws.
        throw IllegalStateException("Input type used in output position")
    }
}
