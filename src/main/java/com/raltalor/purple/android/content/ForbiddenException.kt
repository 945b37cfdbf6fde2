/*
 * Internal IOException for a forbidden outcome, optionally wrapping its cause.
 */
package com.raltalor.purple.android.content

import java.io.IOException

internal class ForbiddenException(cause: Throwable? = null) : IOException(cause)
