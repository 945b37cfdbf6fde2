package app.catalog

import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import l6.c_2

/**
 * The set type means each purchase option appears at most once.
 */
public data class GetCatalogMetadataResult(
    @c_2("activePurchaseTypes") val activePurchaseTypes: Set<CatalogPurchaseOption>,
)
