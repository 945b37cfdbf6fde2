/*
 * One vendor's consent: an overall grant plus per-purpose grant flags.
 */
package com.raltalor.purple.android.consent

data class ConsentInfo(
    val vendorId: String,
    val vendorGrant: Boolean,
    val purposeGrants: Map<String, Boolean>
)
