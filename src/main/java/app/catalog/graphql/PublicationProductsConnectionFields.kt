/*
 * Models a paginated connection of publication products as nested immutable data classes. Edges
 * pair a cursor with a product, each product lists publications, and each publication lists
 * unlockable issues with thumbnails. The fragments fields hold further fragment data apart from
 * the typed fields. Publication1 carries only an id and is read by PublicationSummaryAdapter.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Fragment

data class PublicationProductsConnectionFields(
  val typename: String,
  val edges: List<Edge>,
  val `fragments`: ConnectionFragments,
) : Fragment.Data {
  data class Edge(
    val cursor: String,
    val publicationProduct: PublicationProduct,
  )

  data class ConnectionFragments(
    val connectionFields: ConnectionFields,
  )

  data class PublicationProduct(
    val typename: String,
    val publications: List<Publication>,
    val `fragments`: PublicationProductFragments,
  ) {
    data class PublicationProductFragments(
      val publicationProductMetadataFields: PublicationProductMetadataFields,
    )
  }

  data class Publication(
    val id: String,
    val publication: Publication1,
    val totalCount: Int,
    val unlockableIssues: List<UnlockableIssue>,
  )

  data class Publication1(
    val id: String,
  )

  data class UnlockableIssue(
    val id: String,
    val name: String,
    val publicationDate: String,
    val productId: String,
    val publicationId: String,
    val thumbnails: List<Thumbnail>,
  )

  data class Thumbnail(
    val kind: String,
    val url: String,
  )
}
