/*
 * Describes a GraphQL query that loads one page of publication products from the catalog, scoped
 * by app, device and authorization inputs. Apollo calls serializeVariables to write the
 * constructor values through CatalogQueryVariablesAdapter, sends the text from document() under
 * name(), and parses the reply with the adapter from adapter() into the nested Data, Catalog and
 * PublicationProductsConnection classes. The connection's own fields come from a shared fragment
 * type, which Fragments carries. Paging uses first and after together with the edge cursors and
 * hasNextPage that the document requests.
 */
package com.raltalor.purple.android.catalog

import app.catalog.adapter.CatalogQueryVariablesAdapter
import app.catalog.adapter.PublicationProductsCatalogAdapter
import app.catalog.graphql.PublicationProductsConnectionFields
import app.catalog.query.PublicationProductsSelections
import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.DeviceInfo
import catalog.query.IssueFilter
import catalog.query.PublicationProductFilter
import catalog.query.QueryType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class CatalogPublicationProductsQuery(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val authorization: Authorization,
    val filter: Optional<PublicationProductFilter?> = Optional.Absent,
    val maxUnlockableIssues: Optional<Int?> = Optional.Absent,
    val unlockableIssuesFilter: Optional<IssueFilter?> = Optional.Absent,
    val first: Optional<Int?> = Optional.Absent,
    val after: Optional<String?> = Optional.Absent,
) : Query<CatalogPublicationProductsQuery.Data> {

  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    CatalogQueryVariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the adapter so that it reads a JSON object, and its parsing has to match the
   * selections in OPERATION_DOCUMENT and rootField.
   */
  override fun adapter(): Adapter<Data> = PublicationProductsCatalogAdapter.obj()

  /**
   * Names the root "data" with the schema's query type, so that Apollo's cache and record readers
   * walk the same selections the document asks for.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(name = "data", type = QueryType.type)
        .selections(selections = PublicationProductsSelections.selections)
        .build()

  data class Data(
    val catalog: Catalog,
  ) : Query.Data

  data class Catalog(
    val publicationProductsConnection: PublicationProductsConnection,
  )

  data class PublicationProductsConnection(
    val typename: String,
    val fragments: Fragments,
  ) {
    data class Fragments(
      val publicationProductsConnectionFields: PublicationProductsConnectionFields,
    )
  }

  companion object {
    const val OPERATION_ID: String = "39285bfba25435f0702fea86de5fe4a27dd89e3d16bad5ef1950b8ed9d3b657b"

    const val OPERATION_DOCUMENT: String =
            "query CatalogPublicationProductsQuery(${'$'}appInfo: AppInfo!, ${'$'}deviceInfo: DeviceInfo!, ${'$'}authorization: Authorization!, ${'$'}filter: PublicationProductFilter, ${'$'}maxUnlockableIssues: Int, ${'$'}unlockableIssuesFilter: IssueFilter, ${'$'}first: Int, ${'$'}after: String) { catalog(appInfo: ${'$'}appInfo, deviceInfo: ${'$'}deviceInfo, authorization: ${'$'}authorization) { publicationProductsConnection(filter: ${'$'}filter, maxUnlockableIssues: ${'$'}maxUnlockableIssues, unlockableIssuesFilter: ${'$'}unlockableIssuesFilter, first: ${'$'}first, after: ${'$'}after) { __typename ...PublicationProductsConnectionFields } } }  fragment ConnectionFields on Connection { pageInfo { hasNextPage } totalCount }  fragment PublicationProductMetadataFields on PublicationProduct { id name description type hidden productId purchased orderIndex includesLatestIssue thumbnails { kind url } properties { key value } }  fragment PublicationProductsConnectionFields on CatalogPublicationProductsConnection { __typename ...ConnectionFields edges { cursor publicationProduct: node { __typename ...PublicationProductMetadataFields publications { id publication { id } totalCount unlockableIssues { id name publicationDate productId publicationId thumbnails { kind url } } } } } }"

    const val OPERATION_NAME: String = "CatalogPublicationProductsQuery"
  }
}
