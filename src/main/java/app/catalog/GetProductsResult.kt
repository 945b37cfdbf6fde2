package app.catalog

import app.catalog.model.AppSubscription
import app.catalog.model.CatalogIssue
import app.catalog.model.PublicationProduct
import l6.c_2

/**
 * All three lists are non-null, so empty results must be sent as empty lists.
 */
internal data class GetProductsResult(
    @c_2("issues") val issues: List<CatalogIssue>,
    @c_2("subscriptions") val subscriptions: List<AppSubscription>,
    @c_2("publicationProducts") val publicationProducts: List<PublicationProduct>,
)
