/*
 * An abstract `DisplayData` that adds an optional product id and includes it in equality on top of
 * the display fields.
 */
package app.model

abstract class ProductItem(
    displayDescription: String,
    displayName: String,
    thumbnailUrl: String,
    var productId: String? = null
) : DisplayData(displayDescription, displayName, thumbnailUrl) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        // Comparing runtime classes makes two different subclasses unequal even when all their
        // fields match.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ProductItem

        if (productId != other.productId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // A null `productId` contributes 0, so it hashes like an absent id.
        result = 31 * result + (productId?.hashCode() ?: 0)
        return result
    }

    companion object
}
