/*
 * Fetches products for one product id and repackages its issues, subscriptions and publication
 * products into a result.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.GetProductsResult

suspend fun CatalogJavaScriptInterface.loadProducts(productId: String): GetProductsResult {
    val products = repository.getProducts(productId)
    return GetProductsResult(products.issues, products.subscriptions, products.publicationProducts)
}
