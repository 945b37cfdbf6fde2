/*
 * Wraps an issue's purchase data, a non-null object holding whether the issue was purchased and
 * the list of purchase options behind that. IssueSearchConnection applies it to each Issue node.
 */
package app.catalog.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.raltalor.purple.android.catalog.type.PurchaseOption
import catalog.query.BooleanType
import catalog.query.IssuePurchaseDataType

// Compiled selection set of an issue's purchase data.
object PurchaseInfo {

    /**
     * purchasedBy is a non-null list of non-null PurchaseOption values and takes no sub-selection.
     */
    private val purchasedByFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("purchased", BooleanType.type.notNull()).build(),
        CompiledField.Builder("purchasedBy", PurchaseOption.type.notNull().list().notNull()).build()
    )
    private val purchaseDataFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("purchaseData", IssuePurchaseDataType.type.notNull())
            .selections(purchasedByFields)
            .build()
    )

    val selections: List<CompiledSelection> get() = purchaseDataFields
}
