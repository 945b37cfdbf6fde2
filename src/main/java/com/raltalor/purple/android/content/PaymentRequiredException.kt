/*
 * Internal IOException for a payment-required outcome, optionally wrapping its cause.
 */
package com.raltalor.purple.android.content

import java.io.IOException

internal class PaymentRequiredException(cause: Throwable? = null) : IOException(cause)
