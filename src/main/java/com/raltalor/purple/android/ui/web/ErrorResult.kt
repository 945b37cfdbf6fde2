/*
 * Holds an error code and an optional message, serialized by Gson under those names.
 */
package com.raltalor.purple.android.ui.web

import com.google.gson.annotations.SerializedName

data class ErrorResult(@SerializedName("code") val code: String, @SerializedName("message") val message: String? = null)
