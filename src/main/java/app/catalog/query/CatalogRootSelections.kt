/*
 * Selects the active purchases under the catalog field, which takes the appInfo, authorization and
 * deviceInfo variables. activePurchases is typed [PurchaseOption!]!, so neither the list nor any
 * element of it may be null.
 */
package app.catalog.query

import catalog.query.CatalogType
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.raltalor.purple.android.catalog.type.PurchaseOption

object CatalogRootSelections {
	/**
	 * This is a getter, not an initializer. rootFields is declared before catalogRootFields, so
	 * reading it during initialization would capture null.
	 */
	val rootFields: List<CompiledSelection> get() = catalogRootFields

	private val activePurchasesRootFields: List<CompiledSelection> = listOf(
		CompiledField.Builder(name = "activePurchases", PurchaseOption.type.notNull().list().notNull())
			.build()
	)

	private val catalogRootFields: List<CompiledSelection> = listOf(
		CompiledField.Builder(name = "catalog", type = CatalogType.type.notNull())
			.arguments(
				listOf(
					CompiledArgument("appInfo", CompiledVariable("appInfo")),
					CompiledArgument("authorization", CompiledVariable("authorization")),
					CompiledArgument("deviceInfo", CompiledVariable("deviceInfo"))
				)
			)
			.selections(activePurchasesRootFields)
			.build()
	)
}
