/*
 * An exception that carries a string error code along with the usual message and cause.
 */
package com.raltalor.purple.android.ui.web

class JavascriptApiException(errorCode: String, message: String? = null, cause: Throwable? = null) :
    Exception(message, cause) {
    val code: String = errorCode
}
