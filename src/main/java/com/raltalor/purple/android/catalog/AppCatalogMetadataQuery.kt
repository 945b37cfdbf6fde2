/*
 * Defines a GraphQL query that fetches a catalog's active purchase options for a given app, device
 * and authorization, and plugs it into Apollo's Query interface. The client writes the three
 * constructor properties as variables through serializeVariables, sends the operation text or id,
 * and reads the response back through adapter() into Data, then Catalog, then activePurchases.
 * rootField describes the same response shape under the root "data" field of the query type.
 */
package com.raltalor.purple.android.catalog

import app.catalog.adapter.CatalogInfoInputAdapter
import app.catalog.adapter.CatalogQueryDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.type.PurchaseOption
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.DeviceInfo
import catalog.query.QueryType
import app.catalog.query.CatalogRootSelections

/**
 * The three properties are the operation's only variables, and all are non-null; as a data class,
 * two queries with equal inputs are equal.
 */
data class AppCatalogMetadataQuery(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val authorization: Authorization
) : Query<AppCatalogMetadataQuery.Data> {
    override fun document(): String =
        OPERATION_DOCUMENT

    override fun name(): String = OPERATION_NAME

    override fun id(): String = OPERATION_ID

    /**
     * The whole query is handed to CatalogInfoInputAdapter, which writes the variables that the
     * $appInfo, $deviceInfo and $authorization declarations in OPERATION_DOCUMENT expect.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        CatalogInfoInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    /**
     * obj() wraps the data adapter so the response is read as a JSON object.
     */
    override fun adapter(): Adapter<Data> = CatalogQueryDataAdapter.obj()

    override fun rootField(): CompiledField =
        CompiledField.Builder("data", QueryType.type)
            .selections(CatalogRootSelections.rootFields)
            .build()

    data class Data(
        val catalog: Catalog
    ) : Query.Data

    data class Catalog(
        val activePurchases: List<PurchaseOption>
    )

    companion object {
        const val OPERATION_ID: String =
            "a8162b0e1d15f8120af3a8bc196473e8b3a55608729718aaf9a47bd64ac6525e"
        /**
         * ${'$'} yields a literal dollar sign, because a bare $ inside a Kotlin string starts a
         * template.
         */
        val OPERATION_DOCUMENT: String =
            "query AppCatalogMetadataQuery(${'$'}appInfo: AppInfo!, ${'$'}deviceInfo: DeviceInfo!, ${'$'}authorization: Authorization!) { catalog(appInfo: ${'$'}appInfo, deviceInfo: ${'$'}deviceInfo, authorization: ${'$'}authorization) { activePurchases } }"
        val OPERATION_NAME: String = "AppCatalogMetadataQuery"
    }
}
