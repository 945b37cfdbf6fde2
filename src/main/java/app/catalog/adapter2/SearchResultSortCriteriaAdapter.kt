/*
 * Translates SearchResultSortCriteria between the enum and its raw string: toJson writes rawValue,
 * and fromJson reads one string and resolves it through fromRawValue.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.raltalor.purple.android.catalog.type.SearchResultSortCriteria

object SearchResultSortCriteriaAdapter : Adapter<SearchResultSortCriteria> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SearchResultSortCriteria {
        // nextString() consumes the current token, and the !! turns a JSON null into a
        // NullPointerException rather than a lookup.
        val rawValue = reader.nextString()!!
        return SearchResultSortCriteria.fromRawValue(rawValue)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SearchResultSortCriteria,
    ) {
        writer.value(value.rawValue)
    }
}
