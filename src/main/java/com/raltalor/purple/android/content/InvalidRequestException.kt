/*
 * Internal IOException for an invalid request, with optional message and cause.
 */
package com.raltalor.purple.android.content

import java.io.IOException

internal class InvalidRequestException(message: String? = null, cause: Throwable? = null) : IOException(message, cause)
