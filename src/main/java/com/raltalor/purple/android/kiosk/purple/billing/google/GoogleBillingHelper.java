/*
 * Declares a final class with no fields or methods that cannot be subclassed.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

public final class GoogleBillingHelper {
}
