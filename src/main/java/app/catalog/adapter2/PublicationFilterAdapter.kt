/*
 * Writes a PublicationProductFilter input object, emitting each filter only when its Optional is
 * Present. The AND and OR lists recurse into this same adapter, so filters combine into a tree.
 * The type and productId fields use expression filters, purchased and hidden use the boolean
 * ValueInputAdapter, and properties uses a key-value filter. Like the other input adapters, the
 * method writes only the fields and relies on obj() at the call site to open and close the object;
 * it cannot read JSON.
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
import catalog.query.PublicationProductFilter

object PublicationFilterAdapter : Adapter<PublicationProductFilter> {
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PublicationProductFilter,
    ) {
        if (value.andFilters is Optional.Present) {
            // Property names differ from wire keys: andFilters goes out as "AND", orFilters as
            // "OR", typeFilter as "type", and so on. Changing a key string changes what the server
            // receives.
            writer.name("AND")
            // For example, andFilters = Present([x]), where x has only hiddenFilter =
            // Present(BooleanFilter(true)), yields "AND": [{"hidden": {"value": true}}].
            PublicationFilterAdapter.obj().list().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.andFilters,
            )
        }
        if (value.orFilters is Optional.Present) {
            writer.name("OR")
            PublicationFilterAdapter.obj().list().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.orFilters,
            )
        }
        if (value.typeFilter is Optional.Present) {
            writer.name("type")
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.typeFilter,
            )
        }
        if (value.productIdFilter is Optional.Present) {
            writer.name("productId")
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.productIdFilter,
            )
        }
        if (value.purchasedFilter is Optional.Present) {
            // Present(null) writes "purchased": null, while a non-null BooleanFilter is written as
            // a nested object holding its required value.
            writer.name("purchased")
            ValueInputAdapter.obj().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.purchasedFilter,
            )
        }
        if (value.hiddenFilter is Optional.Present) {
            writer.name("hidden")
            ValueInputAdapter.obj().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.hiddenFilter,
            )
        }
        if (value.propertiesFilter is Optional.Present) {
            writer.name("properties")
            KeyValueFilterAdapter.obj().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.propertiesFilter,
            )
        }
    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): PublicationProductFilter {
        throw IllegalStateException("Input type used in output position")
    }
}
