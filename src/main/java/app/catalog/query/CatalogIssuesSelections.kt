/*
 * Builds the selection tree for reading a catalog's issues. The catalog field takes the appInfo,
 * authorization and deviceInfo variables and holds issuesConnection, which is paged with after,
 * first, filter and sort. The connection's contents come from the IssueSearchConnection selections
 * through an inline fragment. Each list is declared before the list that embeds it, because object
 * properties initialize top to bottom.
 */
package app.catalog.query

import app.catalog.selections.IssueSearchConnection
import catalog.query.CatalogIssuesConnection
import catalog.query.CatalogType
import catalog.query.StringScalar
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull

object CatalogIssuesSelections {
	/**
	 * __typename is requested so that the fragment, limited to the CatalogIssuesConnection type,
	 * can be matched against the returned object.
	 */
	private val catalogIssuesFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
		CompiledFragment.Builder("CatalogIssuesConnection", listOf("CatalogIssuesConnection"))
			.selections(IssueSearchConnection.selections)
			.build(),
	)

	/**
	 * The sort argument is fed from a variable named issueComparators, not sort, so callers must
	 * supply that name.
	 */
	private val issuesConnectionFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("issuesConnection", CatalogIssuesConnection.objectType.notNull())
			.arguments(
				listOf(
					CompiledArgument("after", CompiledVariable("after")),
					CompiledArgument("filter", CompiledVariable("filter")),
					CompiledArgument("first", CompiledVariable("first")),
					CompiledArgument("sort", CompiledVariable("issueComparators")),
				)
			)
			.selections(catalogIssuesFields)
			.build(),
	)

	val rootFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("catalog", CatalogType.type.notNull())
			.arguments(
				listOf(
					CompiledArgument("appInfo", CompiledVariable("appInfo")),
					CompiledArgument("authorization", CompiledVariable("authorization")),
					CompiledArgument("deviceInfo", CompiledVariable("deviceInfo")),
				)
			)
			.selections(issuesConnectionFields)
			.build()
	)
}
