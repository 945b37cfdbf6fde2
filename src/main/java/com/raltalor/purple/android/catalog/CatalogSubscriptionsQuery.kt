/*
 * Describes one GraphQL query that reads a page of app subscriptions from the catalog, for Apollo
 * to send and decode. PageQueryVariablesAdapter writes the constructor values as the operation
 * variables through serializeVariables. SubscriptionsCatalogAdapter reads the reply into Data,
 * Catalog and SubscriptionsConnection, which mirror the selection in document(). The caller drives
 * paging with first and after, which pass straight to subscriptionsConnection. The three Optional
 * arguments tell an unset value (Absent, the default) apart from an explicit null.
 */
package com.raltalor.purple.android.catalog

import app.catalog.adapter.PageQueryVariablesAdapter
import app.catalog.adapter.SubscriptionsCatalogAdapter
import app.catalog.graphql.AppSubscriptionsConnectionFields
import app.catalog.query.CatalogSubscriptionsSelections2
import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.DeviceInfo
import catalog.query.QueryType
import catalog.query.SubscriptionFilter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Apollo query CatalogSubscriptionsQuery.
 * @param appInfo Required argument for catalog.
 * @param deviceInfo Required argument for catalog.
 * @param authorization Required argument for catalog.
 * @param filter Optional filter for subscriptionsConnection.
 * @param first Optional page size for subscriptionsConnection.
 * @param after Optional cursor for subscriptionsConnection.
 */
data class CatalogSubscriptionsQuery(
  val appInfo: AppInfo,
  val deviceInfo: DeviceInfo,
  val authorization: Authorization,
  val filter: Optional<SubscriptionFilter?> = Optional.Absent,
  val first: Optional<Int?> = Optional.Absent,
  val after: Optional<String?> = Optional.Absent,
) : Query<CatalogSubscriptionsQuery.Data> {
  /**
   * Root field named data of the query type, carrying the CatalogSubscriptionsSelections2
   * selection set; Apollo's normalized cache walks this tree, so it has to describe the same
   * fields as document().
   */
  override fun rootField(): CompiledField = CompiledField.Builder("data", QueryType.type).selections(CatalogSubscriptionsSelections2.selections).build()

  override fun adapter(): Adapter<Data> = SubscriptionsCatalogAdapter.obj()

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = PageQueryVariablesAdapter.toJson(writer, customScalarAdapters, this)

  /**
   * Fixed operation identifier that Apollo can send in place of the full text; it belongs to the
   * exact string in document(), so the two must change together.
   */
  override fun id(): String = "56126eaee6fd99426c63966f532b842ff55b0b2210acde998bd18643adb80da0"

  /**
   * The text also defines every fragment it reaches, because GraphQL rejects a spread of an
   * undefined fragment: AppSubscriptionsConnectionFields spreads ConnectionFields and
   * AppSubscriptionMetadataFields. The alias subscription: node renames each edge's node field to
   * subscription.
   */
  override fun document(): String = "query CatalogSubscriptionsQuery(\$appInfo: AppInfo!, \$deviceInfo: DeviceInfo!, \$authorization: Authorization!, \$filter: SubscriptionFilter, \$first: Int, \$after: String) { catalog(appInfo: \$appInfo, deviceInfo: \$deviceInfo, authorization: \$authorization) { subscriptionsConnection(filter: \$filter, first: \$first, after: \$after) { __typename ...AppSubscriptionsConnectionFields } } }  fragment ConnectionFields on Connection { pageInfo { hasNextPage } totalCount }  fragment AppSubscriptionMetadataFields on AppSubscription { id name description type duration hidden productId purchased additionalUnlocks { count unit } eligibilityInfo { trial introductoryPricing discountOffers } currentReceiptInfo { isTrialPeriod isIntroOfferPeriod expirationDate autoResumeDate autoRenewing } historicReceiptInfo { hadPurchased hadTrial hadIntroductoryPricing } thumbnails { kind url } properties { key value } }  fragment AppSubscriptionsConnectionFields on CatalogAppSubscriptionsConnection { __typename ...ConnectionFields edges { cursor subscription: node { __typename ...AppSubscriptionMetadataFields publicationSubscriptions { id publication { id } unlocksAllContentDuringPeriod } } } }"

  override fun name(): String = "CatalogSubscriptionsQuery"

  data class Data(
    val catalog: Catalog,
  ) : Query.Data

  data class Catalog(
    val subscriptionsConnection: SubscriptionsConnection,
  )

  /**
   * typename receives the __typename selected beside the fragment spread, and Fragments holds the
   * AppSubscriptionsConnectionFields data as its own type rather than flattened into this class.
   */
  data class SubscriptionsConnection(
    val typename: String,
    val fragments: Fragments,
  ) {
    data class Fragments(
      val appSubscriptionsConnectionFields: AppSubscriptionsConnectionFields,
    )
  }

  companion object
}
