/*
 * Declares the selection tree for a catalog query that pages through issues with full issue
 * detail: catalog, then issuesConnection, then a generic connection fragment plus edges, then each
 * issue with its publication and optional preview. The page length comes from the first variable
 * rather than a constant. Several levels mix plain fields with fragments whose selections live in
 * IssueContentAssets, PurchaseInfo and PagedConnection. Each fragment applies only when the
 * object's __typename is one of the types it lists. Properties initialise in declaration order, so
 * every list is declared before the list that nests it.
 */
package app.catalog.query

import app.catalog.selections.IssueContentAssets
import app.catalog.selections.PagedConnection
import app.catalog.selections.PurchaseInfo
import catalog.query.BooleanType
import catalog.query.CatalogIssuesConnection
import catalog.query.CatalogIssuesEdge
import catalog.query.CatalogType
import catalog.query.IdType
import catalog.query.IntType
import catalog.query.PreviewIssueType
import catalog.query.PropertyType
import catalog.query.PublicationType2
import catalog.query.StringScalar
import catalog.query.TocSettingsType
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.raltalor.purple.android.catalog.type.IssueType
import com.raltalor.purple.android.catalog.type.PublicationType
import com.raltalor.purple.android.catalog.type.TocStyle

object CatalogPublicationSelections {

    /**
     * These are the key/value pairs of each issue property. The list and its entries are non-null,
     * so an issue with no properties comes back with an empty list.
     */
    private val keyValueFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("key", StringScalar.type.notNull()).build(),
        CompiledField.Builder("value", StringScalar.type.notNull()).build()
    )

    /**
     * This has the same two fields as keyValueFields but is nested under the publication's
     * properties instead of the issue's.
     */
    private val propertyKeyValueFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("key", StringScalar.type.notNull()).build(),
        CompiledField.Builder("value", StringScalar.type.notNull()).build()
    )

    /**
     * Both fields are required in every response, and style is read as a TocStyle enum value.
     */
    private val tocFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("pageLabelsEnabled", BooleanType.type.notNull()).build(),
        CompiledField.Builder("style", TocStyle.type.notNull()).build()
    )

    /**
     * This is the selection for the publication each issue belongs to. type is a PublicationType
     * enum value, and tocSettings is non-null and nests tocFields.
     */
    private val publicationFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("id", IdType.type.notNull()).build(),
        CompiledField.Builder("name", StringScalar.type.notNull()).build(),
        CompiledField.Builder("type", PublicationType.type.notNull()).build(),
        CompiledField.Builder("properties", PropertyType.type.notNull().list().notNull())
            .selections(propertyKeyValueFields)
            .build(),
        CompiledField.Builder("tocSettings", TocSettingsType.type.notNull())
            .selections(tocFields)
            .build()
    )

    /**
     * This list is used for the preview object. __typename is requested so the IssueContent
     * fragment, which covers both Issue and PreviewIssue, can be matched against the preview's
     * actual type before its asset fields are read.
     */
    private val issueContentFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.type.notNull()).build(),
        CompiledField.Builder("id", IdType.type.notNull()).build(),
        CompiledField.Builder("version", IntType.type.notNull()).build(),
        CompiledField.Builder("contentLength", StringScalar.type.notNull()).build(),
        CompiledFragment.Builder("IssueContent", listOf("Issue", "PreviewIssue"))
            .selections(IssueContentAssets.selections)
            .build()
    )

    /**
     * alias, externalIssueId and productId are nullable and may come back as null. The Issue
     * fragment adds the PurchaseInfo fields only when __typename is Issue, while IssueContent also
     * matches PreviewIssue. The fields of both fragments merge into the same issue object
     * alongside the plain fields.
     */
    private val issueFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.type.notNull()).build(),
        CompiledField.Builder("id", IdType.type.notNull()).build(),
        CompiledField.Builder("version", IntType.type.notNull()).build(),
        CompiledField.Builder("name", StringScalar.type.notNull()).build(),
        CompiledField.Builder("alias", StringScalar.type).build(),
        CompiledField.Builder("externalIssueId", StringScalar.type).build(),
        CompiledField.Builder("type", IssueType.type.notNull()).build(),
        CompiledField.Builder("contentLength", StringScalar.type.notNull()).build(),
        CompiledField.Builder("publicationDate", StringScalar.type.notNull()).build(),
        CompiledField.Builder("purchasable", BooleanType.type.notNull()).build(),
        CompiledFragment.Builder("Issue", listOf("Issue"))
            .selections(PurchaseInfo.selections)
            .build(),
        CompiledField.Builder("productId", StringScalar.type).build(),
        CompiledField.Builder("comingSoon", BooleanType.type.notNull()).build(),
        CompiledField.Builder("deleteOnLogout", BooleanType.type.notNull()).build(),
        CompiledField.Builder("forceContentPageShareEnabled", BooleanType.type.notNull()).build(),
        CompiledField.Builder("contentShareIconDisabled", BooleanType.type.notNull()).build(),
        CompiledField.Builder("properties", PropertyType.type.notNull().list().notNull())
            .selections(keyValueFields)
            .build(),
        CompiledField.Builder("publicationId", StringScalar.type.notNull()).build(),
        CompiledField.Builder("publication", PublicationType2.type.notNull())
            .selections(publicationFields)
            .build(),
        CompiledField.Builder("preview", PreviewIssueType.type)
            .selections(issueContentFields)
            .build(),
        CompiledFragment.Builder("IssueContent", listOf("Issue", "PreviewIssue"))
            .selections(IssueContentAssets.selections)
            .build()
    )


    /**
     * Because of the alias, node arrives under the response key issue. cursor marks this edge's
     * position and is the value a caller can pass back as the after variable.
     */
    private val issueEdgeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("cursor", StringScalar.type.notNull()).build(),
        CompiledField.Builder("node", catalog.query.Issue.objectType.notNull())
            .alias("issue")
            .selections(issueFields)
            .build()
    )

    /**
     * The Connection fragment lists nine connection types. CatalogIssuesConnection, this field's
     * type, is one of them, so the PagedConnection fields are included whenever __typename reports
     * that type. edges has no alias here and keeps its schema name.
     */
    private val issueConnectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.type.notNull()).build(),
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
        CompiledField.Builder("edges", CatalogIssuesEdge.objectType.notNull().list().notNull())
            .selections(issueEdgeFields)
            .build()
    )

    /**
     * first, after and filter are all variables, so the caller chooses page size and position.
     * sort is sent as a fixed literal with one entry that orders by index ascending. For example,
     * first = 20 with after set to the previous page's last cursor requests the next 20 issues in
     * index order.
     */
    private val issuesConnectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("issuesConnection", CatalogIssuesConnection.objectType.notNull())
            .arguments(
                listOf(
                    CompiledArgument("after", CompiledVariable("after")),
                    CompiledArgument("filter", CompiledVariable("filter")),
                    CompiledArgument("first", CompiledVariable("first")),
                    CompiledArgument("sort", listOf(mapOf(
                        "index" to mapOf(
                            "direction" to "ASC"
                        )
                    )))
                )
            )
            .selections(issueConnectionFields)
            .build()
    )

    /**
     * This is the root of the tree and the only public list. Any operation using it must supply
     * appInfo, authorization and deviceInfo as variables.
     */
    val catalogFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("catalog", CatalogType.type.notNull())
            .arguments(
                listOf(
                    CompiledArgument("appInfo", CompiledVariable("appInfo")),
                    CompiledArgument("authorization", CompiledVariable("authorization")),
                    CompiledArgument("deviceInfo", CompiledVariable("deviceInfo"))
                )
            )
            .selections(issuesConnectionFields)
            .build()
    )
}
