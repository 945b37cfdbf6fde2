/*
 * Gives kiosk items their display texts and thumbnail, with equality and hashing over those three
 * strings only; fields a subclass adds never take part.
 */
package app.model

/**
 * The texts and thumbnail a kiosk item is shown with.
 */
abstract class DisplayData(
    val displayDescription: String,
    val displayName: String,
    val thumbnailUrl: String
) : BaseDatabaseEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any DisplayData subclass can equal another subclass type when the three strings match.
        if (other !is DisplayData) return false

        if (displayDescription != other.displayDescription) return false
        if (displayName != other.displayName) return false
        if (thumbnailUrl != other.thumbnailUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = displayDescription.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + thumbnailUrl.hashCode()
        return result
    }
}
