package com.raltalor.purple.android.ui.web.consent

/** Params of _consent.getConsent. */
data class VendorIdParams(val vendorId: String? = null)

/** Params of _consent.grantConsent. */
data class GrantConsentParams(val vendorId: String? = null, val purposeIds: List<String>? = null)

/** Result of _consent.getConsent: the vendor's grant and the grants of its purposes. */
data class ConsentResult(val vendorId: String, val vendorGrant: Boolean, val purposeGrants: Map<String, Boolean>)
