/*
 * Reads and writes the catalog object of CatalogProductsQuery, which holds issues, subscriptions
 * and publication products. Each member is handled by its own adapter inside a buffered obj
 * wrapper, on reading and on writing alike.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogProductsQuery
import com.apollographql.apollo3.api.json.JsonWriter

public object IssuesSubscriptionsAdapter : Adapter<CatalogProductsQuery.Catalog> {
  /**
   * Each index in this list picks one when branch, so the names and branches must stay in the same
   * order.
   */
  private val RESPONSE_NAMES: List<String> = listOf("issues", "subscriptions", "publicationProducts")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CatalogProductsQuery.Catalog {
    var issues: CatalogProductsQuery.Issues? = null
    var subscriptions: CatalogProductsQuery.Subscriptions? = null
    var publicationProducts: CatalogProductsQuery.PublicationProducts? = null
    while (true) {
      // Unlike the other readers here, this loop builds and returns the model directly from the
      // else branch, once selectName gives an index outside the list.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> issues = ArticleItemAdapter.obj(true).fromJson(reader, customScalarAdapters)
        1 -> subscriptions = FragmentRefAdapter.obj(true).fromJson(reader, customScalarAdapters)
        2 -> publicationProducts = CatalogItemAdapter2.obj(true).fromJson(reader, customScalarAdapters)
        else -> return CatalogProductsQuery.Catalog(
            issues = issues!!,
            subscriptions = subscriptions!!,
            publicationProducts = publicationProducts!!
        )
        }
    }

  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CatalogProductsQuery.Catalog
  ) {
    // Writes the three members in the same order as RESPONSE_NAMES, into an object the caller
    // opens and closes.
    writer.name("issues")
    ArticleItemAdapter.obj(true).toJson(writer, customScalarAdapters, value.issues)
    writer.name("subscriptions")
    FragmentRefAdapter.obj(true).toJson(writer, customScalarAdapters, value.subscriptions)
    writer.name("publicationProducts")
    CatalogItemAdapter2.obj(true).toJson(writer, customScalarAdapters, value.publicationProducts)
  }
}
