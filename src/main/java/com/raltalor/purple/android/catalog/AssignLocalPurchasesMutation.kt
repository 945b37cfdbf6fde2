/*
 * Defines a GraphQL mutation that asks the server to assign local purchases, given app and device
 * info, an account access token and an assignment mode. It follows the same Apollo flow as the
 * catalog query: variables are written by CatalogVariablesAdapter, the document or id is sent, and
 * the reply is parsed by AssignLocalPurchasesDataAdapter into Data and then AssignLocalPurchases.
 * The result carries a success flag plus an optional error code and message.
 */
package com.raltalor.purple.android.catalog

import app.catalog.adapter.AssignLocalPurchasesDataAdapter
import app.catalog.adapter.CatalogVariablesAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.type.AssignLocalPurchasesError
import com.raltalor.purple.android.catalog.type.AssignmentMode
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.AppInfo
import catalog.query.DeviceInfo
import catalog.query.MutationType
import app.catalog.query.AssignLocalPurchasesSelections

/**
 * All four properties are sent as variables; accountAccessToken travels as a plain String, while
 * assignmentMode is a generated enum type.
 */
data class AssignLocalPurchasesMutation(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val accountAccessToken: String,
    val assignmentMode: AssignmentMode
) : Mutation<AssignLocalPurchasesMutation.Data> {
    override fun document(): String =
        OPERATION_DOCUMENT

    override fun name(): String = OPERATION_NAME

    override fun id(): String = OPERATION_ID

    /**
     * This adapter has to write all four variables, because each is declared non-null (!) in
     * OPERATION_DOCUMENT.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        CatalogVariablesAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> = AssignLocalPurchasesDataAdapter.obj()

    override fun rootField(): CompiledField =
        CompiledField.Builder("data", MutationType.type)
            .selections(AssignLocalPurchasesSelections.rootFields)
            .build()

    data class Data(
        val assignLocalPurchases: AssignLocalPurchases
    ) : Mutation.Data

    /**
     * Nothing here ties success to errorCode or errorMessage; both are nullable, so callers must
     * handle every combination, including failure with no code or message.
     */
    data class AssignLocalPurchases(
        val success: Boolean,
        val errorCode: AssignLocalPurchasesError?,
        val errorMessage: String?
    )

    companion object {
        const val OPERATION_ID: String =
            "0dbc3ee041d3dd84be59608d2850cdd8c271f84ea080ac99266ec0186855dced"
        /**
         * The selection "success errorCode errorMessage" lines up with the fields of
         * AssignLocalPurchases, so changing one means changing the other and the data adapter.
         */
        val OPERATION_DOCUMENT: String =
            "mutation AssignLocalPurchasesMutation(${'$'}appInfo: AppInfo!, ${'$'}deviceInfo: DeviceInfo!, ${'$'}accountAccessToken: String!, ${'$'}assignmentMode: AssignmentMode!) { assignLocalPurchases(appInfo: ${'$'}appInfo, deviceInfo: ${'$'}deviceInfo, accountAccessToken: ${'$'}accountAccessToken, assignmentMode: ${'$'}assignmentMode) { success errorCode errorMessage } }"
        val OPERATION_NAME: String = "AssignLocalPurchasesMutation"
    }
}
