/*
 * Writes a SubscriptionFilter input object as JSON pairs and refuses to decode one. AND and OR
 * recurse into this same adapter as arrays of objects, while the other four keys delegate to
 * nested filter adapters, two of which are imported under alias names. Each key is emitted only
 * when its Optional is Present, so fields left Absent never reach the request.
 */
package app.catalog.adapter2

import app.catalog.adapter2.KeyValueFilterAdapter as PropertiesFilterAdapter
import app.catalog.adapter2.ValueInputAdapter as PurchasedFilterAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.SubscriptionFilter

object PurchaseFilterAdapter : Adapter<SubscriptionFilter> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SubscriptionFilter {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SubscriptionFilter) {
        // AND and OR nest further filters of the same type
        if (value.and is Optional.Present) {
            writer.name("AND")
            // The adapter chain works innermost first: obj() wraps each element in braces, list()
            // writes the array, nullable() allows Present(null) and present() unwraps the
            // Optional. For example, AND = Present(listOf(a, b)) writes "AND": [{...}, {...}], and
            // recursion goes as deep as the value is nested.
            PurchaseFilterAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters, value.and)
        }
        if (value.or is Optional.Present) {
            writer.name("OR")
            PurchaseFilterAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters, value.or)
        }
        if (value.productId is Optional.Present) {
            writer.name("productId")
            // productId reuses the StringFilter adapter, so a StringFilter whose fields are all
            // Absent writes "productId": {} here.
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.productId)
        }
        if (value.purchased is Optional.Present) {
            writer.name("purchased")
            PurchasedFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.purchased)
        }
        if (value.publication is Optional.Present) {
            writer.name("publication")
            SearchFilterInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.publication)
        }
        if (value.properties is Optional.Present) {
            writer.name("properties")
            PropertiesFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.properties)
        }
    }
}
