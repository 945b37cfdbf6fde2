/*
 * Describes one GraphQL query for the Apollo Kotlin runtime that fetches, for a single product id,
 * the catalog's issues, app subscriptions and publication products in one request. The constructor
 * holds the four variables, and serializeVariables passes the whole object to ParamsAdapter.
 * document() and rootField describe the request, and adapter() parses the reply through
 * CatalogDataAdapter4 into Data. Data holds one Catalog whose three members each carry a typename
 * and a Fragments wrapper around a shared connection model, so callers read the lists from the
 * fragment types rather than from this class.
 */
package com.raltalor.purple.android.catalog

import app.catalog.adapter.CatalogDataAdapter4
import app.catalog.adapter.ParamsAdapter
import app.catalog.graphql.AppSubscriptionsConnectionFields
import app.catalog.graphql.IssuesConnection
import app.catalog.graphql.PublicationProductsConnectionFields
import app.catalog.query.CatalogSubscriptionsSelections
import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.DeviceInfo
import catalog.query.QueryType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * None of the four variables is Optional, so productId is always sent and each of the three lists
 * is filtered by it.
 */
data class CatalogProductsQuery(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val authorization: Authorization,
    val productId: String,
) : Query<CatalogProductsQuery.Data> {

    companion object {}

    override fun name(): String = "CatalogProductsQuery"

    /**
     * The same productId is inlined into the filter of each of the three connections, which are
     * aliased to issues, subscriptions and publicationProducts to match the Catalog properties. No
     * first or after is passed, so this query reads only the single page the server returns for
     * each connection.
     */
    override fun document(): String =
        "query CatalogProductsQuery(\$appInfo: AppInfo!, \$deviceInfo: DeviceInfo!, \$authorization: Authorization!, \$productId: String!) { catalog(appInfo: \$appInfo, deviceInfo: \$deviceInfo, authorization: \$authorization) { issues: issuesConnection(filter: { productId: { value: \$productId }  } ) { __typename ...IssuesConnectionFields } subscriptions: subscriptionsConnection(filter: { productId: { value: \$productId }  } ) { __typename ...AppSubscriptionsConnectionFields } publicationProducts: publicationProductsConnection(filter: { productId: { value: \$productId }  } ) { __typename ...PublicationProductsConnectionFields } } }  fragment ConnectionFields on Connection { pageInfo { hasNextPage } totalCount }  fragment IssueMetadataFields on Issue { id version name description index alias externalIssueId type publicationDate comingSoon contentLength numberOfPages forceContentPageShareEnabled contentShareIconDisabled deleteOnLogout publicationId purchasable productId hasContent properties { key value } thumbnails { kind url } categories tags }  fragment IssuePurchaseDataFields on Issue { purchaseData { purchased purchasedBy } }  fragment IssuePreviewMetadataFields on PreviewIssue { id version contentLength numberOfPages }  fragment IssuesConnectionFields on CatalogIssuesConnection { __typename ...ConnectionFields edges { cursor issue: node { __typename ...IssueMetadataFields ...IssuePurchaseDataFields preview { __typename ...IssuePreviewMetadataFields } } } }  fragment AppSubscriptionMetadataFields on AppSubscription { id name description type duration hidden productId purchased additionalUnlocks { count unit } eligibilityInfo { trial introductoryPricing discountOffers } currentReceiptInfo { isTrialPeriod isIntroOfferPeriod expirationDate autoResumeDate autoRenewing } historicReceiptInfo { hadPurchased hadTrial hadIntroductoryPricing } thumbnails { kind url } properties { key value } }  fragment AppSubscriptionsConnectionFields on CatalogAppSubscriptionsConnection { __typename ...ConnectionFields edges { cursor subscription: node { __typename ...AppSubscriptionMetadataFields publicationSubscriptions { id publication { id } unlocksAllContentDuringPeriod } } } }  fragment PublicationProductMetadataFields on PublicationProduct { id name description type hidden productId purchased orderIndex includesLatestIssue thumbnails { kind url } properties { key value } }  fragment PublicationProductsConnectionFields on CatalogPublicationProductsConnection { __typename ...ConnectionFields edges { cursor publicationProduct: node { __typename ...PublicationProductMetadataFields publications { id publication { id } totalCount unlockableIssues { id name publicationDate productId publicationId thumbnails { kind url } } } } } }"

    override fun id(): String = "7edb27b5245d1511492eca6b603a645cab7055914f7ca672171bb63711c06508"

    /**
     * Uses the selection set from CatalogSubscriptionsSelections.rootFields under a root field
     * named data of QueryType, matching the aliases in document().
     */
    override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = QueryType.type
    ).selections(
        selections = CatalogSubscriptionsSelections.rootFields
    ).build()

    override fun adapter(): Adapter<Data> = CatalogDataAdapter4.obj()

    /**
     * Passes the whole query object to ParamsAdapter together with the writer and the scalar
     * adapters, rather than passing single fields.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) {
        ParamsAdapter.toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = this
        )
    }

    data class Data(
        val catalog: Catalog,
    ) : Query.Data

    /**
     * Each property name matches an alias in document(), not the name of the underlying connection
     * field.
     */
    data class Catalog(
        val issues: Issues,
        val subscriptions: Subscriptions,
        val publicationProducts: PublicationProducts,
    )

    /**
     * Unlike CatalogIssuesQuery, the type name property here is called typename. The fragment
     * model is the imported IssuesConnection, which needs no qualifier because no nested class
     * shadows it.
     */
    data class Issues(
        val typename: String,
        val fragments: Fragments,
    ) {
        data class Fragments(
            val issuesConnectionFields: IssuesConnection,
        )
    }

    data class Subscriptions(
        val typename: String,
        val fragments: Fragments,
    ) {
        data class Fragments(
            val appSubscriptionsConnectionFields: AppSubscriptionsConnectionFields,
        )
    }

    /**
     * Wraps PublicationProductsConnectionFields, whose fragment in the document also lists each
     * product's publications and unlockable issues.
     */
    data class PublicationProducts(
        val typename: String,
        val fragments: Fragments,
    ) {
        data class Fragments(
            val publicationProductsConnectionFields: PublicationProductsConnectionFields,
        )
    }
}
