package com.raltalor.purple.android.ui.web.issuepager

import app.catalog.db.CatalogPublicationEntity
import app.model.api.IssueMetadata
import kiosk.Issue
import kiosk.IssueInfo

/** Only a full catalog issue carries a purchase; a preview is never bought. */
internal val Issue.isPurchased: Boolean
    get() = (this as? IssueInfo)?.isPurchased ?: false

/** Only a full catalog issue can be bought. */
internal val Issue.isPurchasable: Boolean
    get() = (this as? IssueInfo)?.purchasable ?: false

/**
 * A full issue whose reading right is not held (any more): it must be bought, and the catalog's purchase
 * state, which is the current one, says it is not bought. A preview never expires.
 */
internal val Issue.isExpired: Boolean
    get() = this is IssueInfo && isLocked

/** Whether the user holds a purchase of the publication itself, as the catalog's issue tells it. */
internal val IssueMetadata.isPurchased: Boolean
    get() = (this as? CatalogPublicationEntity)?.purchased ?: false
