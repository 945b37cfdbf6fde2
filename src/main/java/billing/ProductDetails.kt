package billing

/**
 * A product as the app store offers it, with its price in [currency].
 */
data class ProductDetails(
    val productId: String,
    val title: String,
    val description: String,
    val price: Double?,
    val currency: String,
    val introductoryOffer: IntroductoryOffer? = null
) {
    /** A reduced price for the first [cycles] billing periods of a subscription. */
    data class IntroductoryOffer(
        val price: Double,
        val currency: String,
        val cycles: Int,
        val period: String
    )
}
