package com.raltalor.purple.android.commons.network

/**
 * An _exception_ specifying that there is no internet connection
 *
 * @param message Message of the exception
 */
class OfflineException(message: String? = "No internet connection available") : NetworkException(message)
