/*
 * Builds the Apollo compiled selection tree for a paged connection of publication products, where
 * each edge holds a cursor and a product node. The lists are built bottom-up: leaf id and asset
 * fields feed the issue fields, then the publication, node and edge fields, and finally
 * connectionFields. Node selections reuse PublicationProductFields.productFields through a
 * fragment, and paging fields come from PagedConnection.selections. Object properties initialize
 * top-down, so each list must be declared before the list that nests it, or it would be read as
 * null.
 */
package app.catalog.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import catalog.query.CatalogPublicationProductsEdge
import catalog.query.IdType
import catalog.query.IntType
import catalog.query.PublicationProduct
import catalog.query.PublicationProductPublication
import catalog.query.PublicationType2 as PublicationType
import catalog.query.StringScalar
import catalog.query.ThumbnailType
import catalog.query.UnlockableIssueType

object PublicationProductConnectionFields {
  /**
   * Selects only the id of the nested publication object.
   */
  private val idFields = listOf(
    CompiledField.Builder("id", IdType.type.notNull()).build()
  )

  private val assetFields = listOf(
    CompiledField.Builder("kind", StringScalar.scalarType.notNull()).build(),
    CompiledField.Builder("url", StringScalar.scalarType.notNull()).build()
  )

  /**
   * Issue fields; thumbnails is a non-null list of non-null items, each selecting kind and url
   * through assetFields.
   */
  private val issueFields = listOf(
    CompiledField.Builder("id", IdType.type.notNull()).build(),
    CompiledField.Builder("name", StringScalar.scalarType.notNull()).build(),
    CompiledField.Builder("publicationDate", StringScalar.scalarType.notNull()).build(),
    CompiledField.Builder("productId", StringScalar.scalarType.notNull()).build(),
    CompiledField.Builder("publicationId", StringScalar.scalarType.notNull()).build(),
    CompiledField.Builder("thumbnails", ThumbnailType.type.notNull().list().notNull())
      .selections(assetFields)
      .build()
  )

  /**
   * Each publication entry selects its id, its publication's id, a total count and a non-null list
   * of unlockable issues.
   */
  private val publicationFields = listOf(
    CompiledField.Builder("id", IdType.type.notNull()).build(),
    CompiledField.Builder("publication", PublicationType.type.notNull()).selections(idFields).build(),
    CompiledField.Builder("totalCount", IntType.type.notNull()).build(),
    CompiledField.Builder("unlockableIssues", UnlockableIssueType.type.notNull().list().notNull()).selections(issueFields).build()
  )

  /**
   * __typename is needed so that the PublicationProduct fragment applies only when the runtime
   * type matches that name.
   */
  private val nodeFields = listOf(
    CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
    CompiledFragment.Builder("PublicationProduct", listOf("PublicationProduct"))
      .selections(PublicationProductFields.productFields)
      .build(),
    CompiledField.Builder("publications", PublicationProductPublication.objectType.notNull().list().notNull())
      .selections(publicationFields)
      .build()
  )

  /**
   * The alias means the node appears in the response under the key publicationProduct rather than
   * node.
   */
  private val edgeFields = listOf(
    CompiledField.Builder("cursor", StringScalar.scalarType.notNull()).build(),
    CompiledField.Builder("node", PublicationProduct.objectType.notNull()).alias("publicationProduct").selections(nodeFields).build()
  )

  /**
   * The Connection fragment lists every connection type its paging selections apply to, and
   * __typename decides at runtime whether this result is one of them.
   */
  val connectionFields: List<CompiledSelection> = listOf(
    CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
    CompiledFragment.Builder(
      "Connection",
      listOf(
        "CatalogAppSubscriptionsConnection",
        "CatalogCategoriesConnection",
        "CatalogIssueSearchResultsConnection",
        "CatalogIssuesConnection",
        "CatalogPublicationProductsConnection",
        "CatalogPublicationsConnection",
        "CategoryIssuesConnection",
        "IssueSearchResultPageHitsConnection",
        "PublicationIssuesConnection"
      )
    ).selections(PagedConnection.selections).build(),
    CompiledField.Builder("edges", CatalogPublicationProductsEdge.objectType.notNull().list().notNull()).selections(edgeFields).build()
  )

  /**
   * Returns the same connectionFields list on each call rather than building a new one.
   */
  val selections: List<CompiledSelection> get() = connectionFields
}
