/*
 * Builds, as Apollo compiled selections, the response shape of the assignLocalPurchases field. The
 * field takes four variables: accountAccessToken, appInfo, assignmentMode and deviceInfo. It
 * returns a non-null result, from which three fields are read. resultFields is declared first
 * because rootFields embeds it and object properties initialize in order.
 */
package app.catalog.query

import catalog.query.AssignLocalPurchasesResultType
import catalog.query.BooleanType
import catalog.query.StringScalar
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull
import com.raltalor.purple.android.catalog.type.AssignLocalPurchasesError

object AssignLocalPurchasesSelections {
	/**
	 * success is non-null, while errorCode and errorMessage are nullable, so a result may carry
	 * the flag alone.
	 */
	private val resultFields: List<CompiledSelection> = listOf(
		CompiledField.Builder("success", BooleanType.type.notNull()).build(),
		CompiledField.Builder("errorCode", AssignLocalPurchasesError.type).build(),
		CompiledField.Builder("errorMessage", StringScalar.scalarType).build(),
	)

	val rootFields: List<CompiledSelection> = listOf(
		CompiledField.Builder(
			"assignLocalPurchases",
			AssignLocalPurchasesResultType.type.notNull()
		)
			.arguments(
				listOf(
					CompiledArgument("accountAccessToken", CompiledVariable("accountAccessToken")),
					CompiledArgument("appInfo", CompiledVariable("appInfo")),
					CompiledArgument("assignmentMode", CompiledVariable("assignmentMode")),
					CompiledArgument("deviceInfo", CompiledVariable("deviceInfo")),
				)
			)
			.selections(resultFields)
			.build()
	)
}
