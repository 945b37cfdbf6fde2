/*
 * Stores table-of-contents display settings per publication, defaulting to page labels on and the
 * SMALL style. All three values take part in equality and hashing.
 */
package app.model

import com.raltalor.purple.android.kiosk.purple.model.TocStyle

class TocSettings @JvmOverloads constructor(
    val publicationId: String,
    val isPageLabelsEnabled: Boolean = true,
    val tocStyle: TocStyle = TocStyle.SMALL
) : BaseDatabaseEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as TocSettings

        if (publicationId != other.publicationId) return false
        if (isPageLabelsEnabled != other.isPageLabelsEnabled) return false
        if (tocStyle != other.tocStyle) return false

        return true
    }

    /**
     * Hashes the same three fields that `equals` compares, keeping equal settings in the same hash
     * bucket.
     */
    override fun hashCode(): Int {
        var result = publicationId.hashCode()
        result = 31 * result + isPageLabelsEnabled.hashCode()
        result = 31 * result + tocStyle.hashCode()
        return result
    }

    companion object
}
