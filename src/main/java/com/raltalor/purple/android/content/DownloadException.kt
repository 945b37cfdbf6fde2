/*
 * Internal IOException for a failed download, optionally wrapping its cause.
 */
package com.raltalor.purple.android.content

import java.io.IOException

internal class DownloadException(cause: Throwable? = null) : IOException(cause)
