/*
 * Describes the response shape of a query that reads the app subscriptions connection under
 * catalog. The root list nests appSubscriptionFields, which hands every field of the connection to
 * the AppSubscriptionConnection fragment.
 */
package app.catalog.query

import app.catalog.selections.AppSubscriptionConnection
import catalog.query.CatalogAppSubscriptionsConnectionType
import catalog.query.CatalogType
import catalog.query.StringScalar
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull

object CatalogSubscriptionsSelections2 {
    /**
     * __typename is requested so that the fragment, limited to the single
     * CatalogAppSubscriptionsConnection type, can be matched. No fields are selected outside that
     * fragment.
     */
    private val appSubscriptionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
        CompiledFragment.Builder("CatalogAppSubscriptionsConnection", listOf("CatalogAppSubscriptionsConnection"))
            .selections(AppSubscriptionConnection.selections)
            .build()
    )

    /**
     * subscriptionsConnection takes after, filter and first but no sort argument. catalog itself
     * takes the appInfo, authorization and deviceInfo variables, and each argument is bound to a
     * variable of the same name.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder("catalog", CatalogType.type.notNull())
            .arguments(listOf(
                CompiledArgument("appInfo", CompiledVariable("appInfo")),
                CompiledArgument("authorization", CompiledVariable("authorization")),
                CompiledArgument("deviceInfo", CompiledVariable("deviceInfo"))
            ))
            .selections(
                listOf(
                    CompiledField.Builder("subscriptionsConnection", CatalogAppSubscriptionsConnectionType.type.notNull())
                        .arguments(listOf(
                            CompiledArgument("after", CompiledVariable("after")),
                            CompiledArgument("filter", CompiledVariable("filter")),
                            CompiledArgument("first", CompiledVariable("first"))
                        ))
                        .selections(appSubscriptionFields)
                        .build()
                ))
            .build()
    )
}
