package com.raltalor.purple.android.presenter.storytelling

/**
 * The content bundle of an issue package could not be loaded; the cause tells why.
 */
class ContentBundleLoadException(cause: Throwable) : Exception(cause)
