/*
 * Reads and writes one category of the catalog categories query. fromJson stores each known field
 * in a local nullable variable as the reader reports it, in whatever order the JSON lists them,
 * and builds the category once the loop ends. toJson writes the same six fields back in a fixed
 * order. Thumbnails, properties and the issue connection go through their own adapters.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.Property2 as KeyValue
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.Thumbnail as Link
import com.apollographql.apollo3.api.json.JsonWriter

internal object CategoryAdapter: Adapter<CatalogCategoriesQuery.Category> {
    /**
     * selectName returns an index into this list, so the order here must match the branch numbers
     * in fromJson; for example, index 3 selects thumbnails.
     */
    val RESPONSE_NAMES = listOf("id", "name", "parentId", "thumbnails", "properties", "issuesConnection")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery.Category {
      var id: String? = null
      var name: String? = null
      var parentId: String? = null
      var thumbnails: List<Link>? = null
      var properties: List<KeyValue>? = null
      var issueConnection : CatalogCategoriesQuery.IssuesConnection? = null

      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          // parentId is the only string here that may be null, so it uses NullableStringAdapter
          // and skips the assertion below.
          2 -> parentId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> thumbnails = LinkAdapter.obj().list().fromJson(reader, customScalarAdapters)
          4 -> properties = KeyValueAdapter.obj().list().fromJson(reader, customScalarAdapters)
          // obj(true) asks for a buffered object adapter, which lets the nested adapter rewind
          // over the object; nullable() turns a JSON null into a null connection.
          5 -> issueConnection = IssueConnectionAdapter2.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

        // id, name, thumbnails and properties must all have appeared, or the matching assertion
        // throws NullPointerException; a field seen twice keeps its last value.
        return CatalogCategoriesQuery.Category(
            id = id!!,
            name = name!!,
            parentId = parentId,
            thumbnails = thumbnails!!,
            properties = properties!!,
            issuesConnection = issueConnection
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery.Category) {
        with(writer){
            name("id")
            StringAdapter.toJson(this, customScalarAdapters, value.id)
            name("name")
            StringAdapter.toJson(this, customScalarAdapters, value.name)
            name("parentId")
            NullableStringAdapter.toJson(this, customScalarAdapters, value.parentId)
            name("thumbnails")
            LinkAdapter.obj().list().toJson(this, customScalarAdapters, value.thumbnails)
            name("properties")
            KeyValueAdapter.obj().list().toJson(this, customScalarAdapters, value.properties)
            name("issuesConnection")
            IssueConnectionAdapter2.obj(true).nullable().toJson(this, customScalarAdapters, value.issuesConnection)
        }
    }

}
