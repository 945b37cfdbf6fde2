/*
 * Fetches, for a single product, three connections under catalog: the product's issues, its app
 * subscriptions and its publication products. catalog takes the appInfo, authorization and
 * deviceInfo variables, and all three connections filter on the same productId variable. Each
 * connection selects __typename plus an inline fragment that takes its contents from a shared
 * selection set, so the response is matched to the fragment by type name. The lists are declared
 * from the leaves up, because object properties initialize in order.
 */
package app.catalog.query

import app.catalog.selections.AppSubscriptionConnection
import app.catalog.selections.IssueSearchConnection
import app.catalog.selections.PublicationProductConnectionFields as PublicationProductsConnection
import catalog.query.CatalogAppSubscriptionsConnectionType
import catalog.query.CatalogIssuesConnection
import catalog.query.CatalogPublicationProductsConnection
import catalog.query.CatalogType
import catalog.query.StringScalar
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull

object CatalogSubscriptionsSelections {
	/**
	 * The fragment applies only when __typename is CatalogIssuesConnection. The next two lists
	 * follow the same pattern for their own connection types.
	 */
	private val catalogIssuesConnectionFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
		CompiledFragment.Builder("CatalogIssuesConnection", listOf("CatalogIssuesConnection"))
			.selections(IssueSearchConnection.selections).build(),
	)

	private val subscriptionsConnectionFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
		CompiledFragment.Builder(
			"CatalogAppSubscriptionsConnection",
			listOf("CatalogAppSubscriptionsConnection")
		)
			.selections(AppSubscriptionConnection.selections)
			.build(),
	)

	private val publicationProductsFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
		CompiledFragment.Builder(
			"CatalogPublicationProductsConnection",
			listOf("CatalogPublicationProductsConnection")
		)
			.selections(PublicationProductsConnection.selections)
			.build(),
	)

	/**
	 * Aliases rename the response keys, so results arrive as issues, subscriptions and
	 * publicationProducts rather than under the schema field names. Each filter is an object
	 * literal, not a variable, built as { productId: { value: $productId } }. With productId set
	 * to 42, all three fields receive a filter whose value is 42.
	 */
	private val productsFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("issuesConnection", CatalogIssuesConnection.objectType.notNull())
			.alias("issues")
			.arguments(
				listOf(
					CompiledArgument(
						"filter",
						mapOf(
							"productId" to mapOf("value" to CompiledVariable("productId"))
						)
					)
				)
			)
			.selections(catalogIssuesConnectionFields)
			.build(),
		CompiledField.Builder(
			"subscriptionsConnection",
			CatalogAppSubscriptionsConnectionType.type.notNull()
		)
			.alias("subscriptions")
			.arguments(
				listOf(
					CompiledArgument(
						"filter",
						mapOf(
							"productId" to mapOf("value" to CompiledVariable("productId"))
						)
					)
				)
			)
			.selections(subscriptionsConnectionFields)
			.build(),
		CompiledField.Builder(
			"publicationProductsConnection",
			CatalogPublicationProductsConnection.objectType.notNull()
		)
			.alias("publicationProducts")
			.arguments(
				listOf(
					CompiledArgument(
						"filter",
						mapOf(
							"productId" to mapOf("value" to CompiledVariable("productId"))
						)
					)
				)
			)
			.selections(publicationProductsFields)
			.build(),
	)

	/**
	 * This is the entry point. It is declared after productsFields because a reference to a
	 * property that is not yet initialized would be null.
	 */
	val rootFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("catalog", CatalogType.type.notNull())
			.arguments(
				listOf(
					CompiledArgument("appInfo", CompiledVariable("appInfo")),
					CompiledArgument("authorization", CompiledVariable("authorization")),
					CompiledArgument("deviceInfo", CompiledVariable("deviceInfo")),
				)
			)
			.selections(productsFields)
			.build()
	)
}
