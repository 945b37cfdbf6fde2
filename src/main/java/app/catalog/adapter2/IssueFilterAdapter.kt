/*
 * Serializes the IssueFilter GraphQL input to JSON: each Optional field is checked in a fixed
 * order and, when present, written under its name with the adapter of its type. AND and OR are
 * lists of filters written by this same adapter, so a tree of filters is written depth first
 * within one JSON object. Type filters use a nested private adapter. Reading always throws,
 * because this is an input type.
 */
package app.catalog.adapter2

import catalog.query.IssueFilter
import catalog.query.IssueTypeFilter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

/**
 * Writes an issue filter field by field; AND and OR nest this adapter, so filters compose to any
 * depth. Fields that are absent are left out, a present null is written as null.
 */
object IssueFilterAdapter : Adapter<IssueFilter> {
    /**
     * Throws, since this filter is only ever sent.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueFilter {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueFilter) {
        // Each element of AND and OR is a full filter written by recursion; for example, an AND
        // holding one filter that has an OR of two filters writes AND, then inside it OR with two
        // filter objects.
        if (value.AND is Optional.Present) {
            writer.name("AND")
            // list writes a JSON array whose elements go through obj; the outer nullable allows a
            // present null in place of the whole list.
            IssueFilterAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters, value.AND)
        }
        if (value.OR is Optional.Present) {
            writer.name("OR")
            IssueFilterAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters, value.OR)
        }
        // id, alias, externalIssueId and productId share the expression-with-value adapter.
        if (value.id is Optional.Present) {
            writer.name("id")
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.id)
        }
        if (value.alias is Optional.Present) {
            writer.name("alias")
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.alias)
        }
        if (value.externalIssueId is Optional.Present) {
            writer.name("externalIssueId")
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.externalIssueId)
        }
        // The type filter goes through the private adapter defined below.
        if (value.type is Optional.Present) {
            writer.name("type")
            IssueTypeFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.type)
        }
        if (value.productId is Optional.Present) {
            writer.name("productId")
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.productId)
        }
        // purchasable and purchased are both value filters written by ValueInputAdapter.
        if (value.purchasable is Optional.Present) {
            writer.name("purchasable")
            ValueInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.purchasable)
        }
        if (value.purchased is Optional.Present) {
            writer.name("purchased")
            ValueInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.purchased)
        }
        // The publication date uses ExpressionFilterAdapter rather than the with-value adapter
        // that id uses.
        if (value.publicationDate is Optional.Present) {
            writer.name("publicationDate")
            ExpressionFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.publicationDate)
        }
        // The publication is written as a search filter.
        if (value.publication is Optional.Present) {
            writer.name("publication")
            SearchFilterInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.publication)
        }
        // Properties take the key and value filter written by KeyValueFilterAdapter.
        if (value.properties is Optional.Present) {
            writer.name("properties")
            KeyValueFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.properties)
        }
        // Categories and tags both use ContentSizeFilterAdapter.
        if (value.categories is Optional.Present) {
            writer.name("categories")
            ContentSizeFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.categories)
        }
        if (value.tags is Optional.Present) {
            writer.name("tags")
            ContentSizeFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.tags)
        }
    }

    /**
     * Writes negated and value only when they are present; reading throws, as it does for every
     * input type here.
     */
    private object IssueTypeFilterAdapter : Adapter<IssueTypeFilter> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueTypeFilter {
            throw IllegalStateException("Input type used in output position")
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueTypeFilter) {
            // These fields are non-null once present, so no nullable wrapper is used here.
            if (value.negated is Optional.Present) {
                writer.name("negated")
                BooleanAdapter.present().toJson(writer, customScalarAdapters, value.negated)
            }
            if (value.value is Optional.Present) {
                writer.name("value")
                // The issue type is written as its raw string by IssueTypeAdapter.
                IssueTypeAdapter.present().toJson(writer, customScalarAdapters, value.value)
            }
        }
    }
}
