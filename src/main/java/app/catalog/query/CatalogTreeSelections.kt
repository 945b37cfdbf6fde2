/*
 * Describes a catalog tree. catalog leads to a paged categories connection, and each category edge
 * leads to a category. Each category can also hold its own paged issues connection, whose edges
 * lead to issues and their previews. Both connection levels add the shared PagedConnection
 * selections through a fragment matched on __typename, and they rename their edges and nodes
 * through aliases. The lists are declared from the leaves up, since each one embeds lists defined
 * above it and object properties initialize in order.
 */
package app.catalog.query

import app.catalog.selections.IssueFields
import app.catalog.selections.IssueSummary
import app.catalog.selections.PagedConnection
import app.catalog.selections.PurchaseInfo
import catalog.query.CatalogCategoriesConnectionType
import catalog.query.CatalogCategoriesEdgeType
import catalog.query.CatalogType
import catalog.query.CategoryIssuesConnectionType
import catalog.query.CategoryIssuesEdgeType
import catalog.query.CategoryType
import catalog.query.IdType
import catalog.query.Issue
import catalog.query.PreviewIssueType
import catalog.query.PropertyType
import catalog.query.StringScalar
import catalog.query.ThumbnailType
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledCondition
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

object CatalogTreeSelections {
	/**
	 * This is a getter, because catalogFields is declared further down and would still be null if
	 * read by an initializer here.
	 */
	val rootFields: List<CompiledSelection> get() = catalogFields

	/**
	 * Shared by category thumbnails; both kind and url are non-null strings.
	 */
	private val linkFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("kind", StringScalar.scalarType.notNull())
			.build(),
		CompiledField.Builder("url", StringScalar.scalarType.notNull())
			.build(),
	)
	/**
	 * Used for category properties, as non-null string pairs.
	 */
	private val keyValueFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("key", StringScalar.scalarType.notNull())
			.build(),
		CompiledField.Builder("value", StringScalar.scalarType.notNull())
			.build(),
	)
	/**
	 * The PreviewIssue fragment takes its fields from IssueSummary and matches only when
	 * __typename is PreviewIssue.
	 */
	private val previewIssueFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
		CompiledFragment.Builder("PreviewIssue", listOf("PreviewIssue"))
			.selections(IssueSummary.selections).build(),
	)
	/**
	 * Two fragments on Issue merge the IssueFields and PurchaseInfo selections into one object.
	 * preview has a nullable type, so an issue may come back without one.
	 */
	private val issueFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
		CompiledFragment.Builder("Issue", listOf("Issue"))
			.selections(IssueFields.selections).build(),
		CompiledFragment.Builder("Issue", listOf("Issue"))
			.selections(PurchaseInfo.selections).build(),
		CompiledField.Builder("preview", PreviewIssueType.type)
			.selections(previewIssueFields)
			.build(),
	)
	/**
	 * node is aliased to issue, so each edge holds a cursor and an issue key.
	 */
	private val issueEdgeFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("cursor", StringScalar.scalarType.notNull()).build(),
		CompiledField.Builder("node", Issue.objectType.notNull())
			.alias("issue")
			.selections(issueFields)
			.build(),
	)
	/**
	 * The Connection fragment lists nine possible types, and the paging fields apply when the
	 * returned __typename is any of them. edges is aliased to issueEdges and typed
	 * [CategoryIssuesEdge!]!.
	 */
	private val issueConnectionFields: List<CompiledSelection> = listOf(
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
				"PublicationIssuesConnection",
			)
		)
			.selections(PagedConnection.selections).build(),
		CompiledField.Builder("edges", CategoryIssuesEdgeType.type.notNull().list().notNull())
			.alias("issueEdges")
			.selections(issueEdgeFields).build(),
	)

	/**
	 * parentId is the only nullable field here. The CompiledCondition with inverted set to false
	 * is the include form, so issuesConnection is requested only when includeIssues is true. Its
	 * paging variables carry an issue prefix (issueAfter, issueFirst, issueFilter,
	 * issueComparators), so they stay apart from the category-level after, first, filter and sort.
	 * For example, first could be 10 while issueFirst is 5.
	 */
	private val categoryFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("id", IdType.type.notNull()).build(),
		CompiledField.Builder("name", StringScalar.scalarType.notNull()).build(),
		CompiledField.Builder("parentId", IdType.type).build(),
		CompiledField.Builder("thumbnails", ThumbnailType.type.notNull().list().notNull())
			.selections(linkFields).build(),
		CompiledField.Builder("properties", PropertyType.type.notNull().list().notNull())
			.selections(keyValueFields).build(),
		CompiledField.Builder("issuesConnection", CategoryIssuesConnectionType.type.notNull())
			.condition(listOf(CompiledCondition("includeIssues", false)))
			.arguments(
				listOf(
					CompiledArgument("after", CompiledVariable("issueAfter")),
					CompiledArgument("filter", CompiledVariable("issueFilter")),
					CompiledArgument("first", CompiledVariable("issueFirst")),
					CompiledArgument("sort", CompiledVariable("issueComparators")),
				)
			)
			.selections(issueConnectionFields)
			.build(),
	)

	/**
	 * node is aliased to category, and it is paired with the cursor used for category paging.
	 */
	private val categoryEdgeFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("cursor", StringScalar.scalarType.notNull()).build(),
		CompiledField.Builder("node", CategoryType.type.notNull())
			.alias("category")
			.selections(categoryFields)
			.build(),
	)

	/**
	 * This uses the same nine-type Connection fragment as the issue level. edges is aliased to
	 * categoryEdges and typed [CatalogCategoriesEdge!]!.
	 */
	private val categoryConnectionFields: List<CompiledSelection> = listOf(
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
				"PublicationIssuesConnection",
			)
		)
			.selections(PagedConnection.selections)
			.build(),
		CompiledField.Builder("edges", CatalogCategoriesEdgeType.type.notNull().list().notNull())
			.alias("categoryEdges")
			.selections(categoryEdgeFields)
			.build(),
	)

	/**
	 * These are the category-level paging variables; sort here is bound to the variable named
	 * sort.
	 */
	private val categoriesConnectionField: List<CompiledSelection> = listOf(
		CompiledField.Builder("categoriesConnection", CatalogCategoriesConnectionType.type.notNull())
			.arguments(
				listOf(
					CompiledArgument("after", CompiledVariable("after")),
					CompiledArgument("filter", CompiledVariable("filter")),
					CompiledArgument("first", CompiledVariable("first")),
					CompiledArgument("sort", CompiledVariable("sort")),
				)
			)
			.selections(categoryConnectionFields)
			.build(),
	)

	/**
	 * catalog takes the three shared context variables and is the only root field.
	 */
	private val catalogFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("catalog", CatalogType.type.notNull())
			.arguments(
				listOf(
					CompiledArgument("appInfo", CompiledVariable("appInfo")),
					CompiledArgument("authorization", CompiledVariable("authorization")),
					CompiledArgument("deviceInfo", CompiledVariable("deviceInfo")),
				)
			)
			.selections(categoriesConnectionField)
			.build(),
	)
}
