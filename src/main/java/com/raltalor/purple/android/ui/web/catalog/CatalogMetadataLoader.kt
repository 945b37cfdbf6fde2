/*
 * Reads catalog metadata from the repository and returns only its active purchases in a result.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.GetCatalogMetadataResult

suspend fun CatalogJavaScriptInterface.loadCatalogMetadata(): GetCatalogMetadataResult {
    val metadata = repository.appCatalogMetadata()
    return GetCatalogMetadataResult(metadata.activePurchases)
}
