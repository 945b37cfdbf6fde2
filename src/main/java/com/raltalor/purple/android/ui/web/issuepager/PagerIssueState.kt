package com.raltalor.purple.android.ui.web.issuepager

import app.model.api.IssueMetadata
import kiosk.Issue
import kiosk.IssueInfo

/** Only a full catalog issue carries a purchase; a preview is never bought. */
internal val Issue.isPurchased: Boolean
    get() = (this as? IssueInfo)?.isPurchased ?: false

/** Only a full catalog issue can be bought. */
internal val Issue.isPurchasable: Boolean
    get() = (this as? IssueInfo)?.purchasable ?: false

/** The kiosk's issues carry no end of availability, so none in the pager has expired. */
internal val Issue.isExpired: Boolean
    get() = false

/** The kiosk's publications carry no purchase of their own. */
internal val IssueMetadata.isPurchased: Boolean
    get() = false
