/*
 * Describes the response of the root-level subscriptionCodes field, which returns each code
 * together with whether it is valid.
 */
package app.catalog.query

import catalog.query.BooleanType
import catalog.query.StringScalar
import catalog.query.SubscriptionCodeResultType
import catalog.query.SubscriptionCodesResultType
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

object SubscriptionCodesSelections {
    /**
     * Each result pairs the code string with a non-null valid flag.
     */
    private val codeFields = listOf(
        CompiledField.Builder("code", StringScalar.scalarType.notNull()).build(),
        CompiledField.Builder("valid", BooleanType.type.notNull()).build()
    )

    /**
     * codes is a non-null list of non-null results, so it is never null, though it may be empty.
     */
    private val codesFields = listOf(
        CompiledField.Builder("codes", SubscriptionCodeResultType.type.notNull().list().notNull())
            .selections(codeFields)
            .build()
    )

    /**
     * The argument named codes is bound to the variable subscriptionCodes, not codes. Unlike the
     * catalog queries, no authorization variable is passed.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder(name = "subscriptionCodes", SubscriptionCodesResultType.type.notNull())
            .arguments(listOf(
                CompiledArgument("appInfo", CompiledVariable("appInfo")),
                CompiledArgument("codes", CompiledVariable("subscriptionCodes")),
                CompiledArgument("deviceInfo", CompiledVariable("deviceInfo"))
            ))
            .selections(codesFields)
            .build()
    )
}
