/*
 * Reads and writes the mutation's result object, which has a required success flag and an optional
 * error code and message. fromJson gathers whichever of the three fields appear, in any order, and
 * then builds the result. toJson always writes all three names and writes JSON null for error
 * values that are absent.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.nullable
import com.raltalor.purple.android.catalog.AssignLocalPurchasesMutation
import com.raltalor.purple.android.catalog.type.AssignLocalPurchasesError
import app.catalog.adapter2.AssignLocalPurchasesErrorAdapter
import com.apollographql.apollo3.api.json.JsonWriter

object AssignPurchasesResultAdapter :
    Adapter<AssignLocalPurchasesMutation.AssignLocalPurchases> {

    /**
     * The position of each name here is the index the when branches in fromJson match on, so
     * reordering this list changes which branch handles each field.
     */
    private val KEYS = listOf("success", "errorCode", "errorMessage")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): AssignLocalPurchasesMutation.AssignLocalPurchases {
        var success: Boolean? = null
        var errorCode: AssignLocalPurchasesError? = null
        var errorMessage: String? = null

        whileLabel@ while (true) {
            when (reader.selectName(KEYS)) {
                0 -> success = BooleanAdapter.fromJson(reader, customScalarAdapters)
                // nullable() turns a JSON null into a null errorCode instead of handing null to
                // the enum adapter.
                1 -> errorCode = AssignLocalPurchasesErrorAdapter.nullable()
                    .fromJson(reader, customScalarAdapters)
                2 -> errorMessage = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@whileLabel
            }
        }

        // Only success is required: a response without it throws on !!, while absent error fields
        // simply stay null.
        return AssignLocalPurchasesMutation.AssignLocalPurchases(
            success = success!!,
            errorCode = errorCode,
            errorMessage = errorMessage
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AssignLocalPurchasesMutation.AssignLocalPurchases
    ) {
        writer.name("success")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.success)

        // The error fields are written even when null, so the output always carries all three
        // names.
        writer.name("errorCode")
        AssignLocalPurchasesErrorAdapter.nullable().toJson(writer, customScalarAdapters, value.errorCode)

        writer.name("errorMessage")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.errorMessage)
    }
}
