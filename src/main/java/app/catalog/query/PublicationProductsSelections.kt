/*
 * Describes the response of a query for publication products under catalog. The root passes the
 * app, authorization and device variables to catalog and selects publicationProductsConnection
 * with five arguments. Every field of that connection comes from the imported
 * PublicationProductConnectionFields selections, named here as
 * CatalogPublicationProductsSelections through an import alias.
 */
package app.catalog.query

import app.catalog.selections.PublicationProductConnectionFields as CatalogPublicationProductsSelections
import catalog.query.CatalogPublicationProductsConnection
import catalog.query.CatalogType
import catalog.query.StringScalar
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull

object PublicationProductsSelections {
    /**
     * __typename is requested so that the fragment, restricted to
     * CatalogPublicationProductsConnection, can be matched. Any change to which product fields are
     * read belongs in the aliased selections, not in this list.
     */
    private val connectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
        CompiledFragment.Builder("CatalogPublicationProductsConnection", listOf("CatalogPublicationProductsConnection"))
            .selections(CatalogPublicationProductsSelections.selections)
            .build()
    )

    /**
     * Besides after, filter and first, the connection receives maxUnlockableIssues and
     * unlockableIssuesFilter. Each argument is bound to a variable of exactly the same name, so
     * the operation's variables must use these names.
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
                    CompiledField.Builder("publicationProductsConnection", CatalogPublicationProductsConnection.objectType.notNull())
                        .arguments(listOf(
                            CompiledArgument("after", CompiledVariable("after")),
                            CompiledArgument("filter", CompiledVariable("filter")),
                            CompiledArgument("first", CompiledVariable("first")),
                            CompiledArgument("maxUnlockableIssues", CompiledVariable("maxUnlockableIssues")),
                            CompiledArgument("unlockableIssuesFilter", CompiledVariable("unlockableIssuesFilter"))
                        ))
                        .selections(connectionFields)
                        .build()
                ))
            .build()
    )
}
