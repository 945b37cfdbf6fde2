/*
 * Holds one stored publication row and exposes its properties map as the propertyMap that
 * IssueMetadata requires, so code reading issue metadata reads a publication's properties the same
 * way. purchased defaults to false, and @Transient keeps it out of the stored fields.
 */
package app.catalog.db

import com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationTocStyle
import com.raltalor.purple.android.catalog.db.catalog.PublicationType
import app.model.api.IssueMetadata

/**
 * A publication as the catalog database stores it (table `publications`), with its table of contents
 * settings.
 */
data class CatalogPublicationEntity(
    override val id: String,
    override val name: String,
    val type: PublicationType,
    val tocPageLabelsEnabled: Boolean,
    val tocStyle: CatalogPublicationTocStyle,
    val properties: Map<String, String>,
    /**
     * Whether the user holds a purchase of the publication itself (a subscription, a subscription code or a
     * publication product); not stored, set on the publication of an issue that such a purchase unlocks.
     */
    @Transient val purchased: Boolean = false,
) : IssueMetadata {

    /**
     * Returns the properties map itself on every call, not a copy.
     */
    override val propertyMap: Map<String, String>
        get() = properties
}
