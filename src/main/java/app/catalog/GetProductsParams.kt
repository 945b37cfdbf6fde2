package app.catalog

import l6.c_2

/**
 * A null productId leaves the request unfiltered by product.
 */
internal data class GetProductsParams(
    @c_2("productId") val productId: String? = null,
)
