/*
 * Describes the response of the root-level googlePlayReceipts field, which receives five variables
 * and returns one outcome per receipt plus an overall error flag. selections nests receiptFields,
 * which in turn nests purchaseFields.
 */
package app.catalog.query

import catalog.query.BooleanType
import catalog.query.GooglePlayReceiptsResultType
import catalog.query.StringScalar
import catalog.query.ValidatedGooglePlayReceiptType
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

object GooglePlayReceiptsSelections {
    /**
     * Each receipt result is identified by purchaseTokenHash and carries a non-null success flag.
     */
    private val purchaseFields = listOf(
        CompiledField.Builder("purchaseTokenHash", StringScalar.scalarType.notNull()).build(),
        CompiledField.Builder("success", BooleanType.type.notNull()).build()
    )

    /**
     * hasErrors is a single flag for the whole batch. receipts is a non-null list of non-null
     * results, so it is never null, though it may be empty.
     */
    private val receiptFields = listOf(
        CompiledField.Builder("hasErrors", BooleanType.type.notNull()).build(),
        CompiledField.Builder("receipts", ValidatedGooglePlayReceiptType.type.notNull().list().notNull())
            .selections(purchaseFields)
            .build()
    )

    /**
     * This field sits at the root rather than under catalog. Besides the shared appInfo,
     * authorization and deviceInfo, it binds consumeOptions and receipts, each to a variable of
     * the same name.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder(name = "googlePlayReceipts", GooglePlayReceiptsResultType.type.notNull())
            .arguments(listOf(
                CompiledArgument("appInfo", CompiledVariable("appInfo")),
                CompiledArgument("authorization", CompiledVariable("authorization")),
                CompiledArgument("consumeOptions", CompiledVariable("consumeOptions")),
                CompiledArgument("deviceInfo", CompiledVariable("deviceInfo")),
                CompiledArgument("receipts", CompiledVariable("receipts"))
            ))
            .selections(receiptFields)
            .build()
    )
}
