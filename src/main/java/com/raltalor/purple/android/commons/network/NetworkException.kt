package com.raltalor.purple.android.commons.network

import java.io.IOException

/**
 * Base exception for network related errors
 */
open class NetworkException(message: String? = null, cause: Throwable? = null) : IOException(message, cause)
