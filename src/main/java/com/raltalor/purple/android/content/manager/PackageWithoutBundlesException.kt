/*
 * Exception type with an optional message; JvmOverloads also gives Java callers a no-argument
 * constructor.
 */
package com.raltalor.purple.android.content.manager

internal class PackageWithoutBundlesException @JvmOverloads constructor(message: String? = null) : Exception(message)
