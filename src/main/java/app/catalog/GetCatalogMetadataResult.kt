/*
 * Gson-mapped catalog metadata reply that carries the active purchase options as a set.
 */
package app.catalog

import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.google.gson.annotations.SerializedName

public data class GetCatalogMetadataResult(
    @SerializedName("activePurchaseTypes") val activePurchaseTypes: Set<CatalogPurchaseOption>,
)
