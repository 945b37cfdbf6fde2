/*
 * Defines the sort order getSubscriptionCodes applies before returning codes.
 */
package com.raltalor.purple.android.ui.web.store

import com.raltalor.purple.android.kiosk.purchases.SubscriptionCode

import java.util.Comparator

// Orders subscription codes by expiry, latest first
internal class SubscriptionCodeComparator : Comparator<SubscriptionCode> {
    /**
     * Passing o2 before o1 reverses ascending expiry order.
     */
    override fun compare(o1: SubscriptionCode, o2: SubscriptionCode): Int =
        compareValues(o2.expiry, o1.expiry)
}
