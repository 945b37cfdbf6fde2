package app.catalog.model

/**
 * A helper class that is holding products of the catalog.
 *
 * @property issues The list of issues.
 * @property subscriptions The list of subscriptions.
 * @property publicationProducts The list of publication-products.
 */
data class CatalogProducts(
    val issues: List<CatalogIssue>,
    val subscriptions: List<AppSubscription>,
    val publicationProducts: List<PublicationProduct>
)
