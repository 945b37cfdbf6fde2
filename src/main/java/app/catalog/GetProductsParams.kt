/*
 * Gson-mapped product lookup that takes an optional single product id.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

internal data class GetProductsParams(
    @SerializedName("productId") val productId: String? = null,
)
