package com.raltalor.purple.android.ui.web

import l6.c_2

/**
 * Error payload returned to JavaScript; message is optional and null by default.
 */
data class ErrorResult(@c_2("code") val code: String, @c_2("message") val message: String? = null)
