package com.google.android.exoplayer2.ext.okhttp

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import okhttp3.Call

/**
 * Stand-in for ExoPlayer's OkHttp extension (not served): its factory hands the HTTP work on to
 * ExoPlayer's served DefaultHttpDataSource, with the same user agent and request properties; the
 * OkHttp call factory is not used.
 */
class OkHttpDataSource {

    class Factory(@Suppress("UNUSED_PARAMETER") callFactory: Call.Factory) : HttpDataSource.Factory {

        private val delegate = DefaultHttpDataSource.Factory()

        fun setUserAgent(userAgent: String?): Factory = apply { delegate.setUserAgent(userAgent) }

        override fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>): Factory =
            apply { delegate.setDefaultRequestProperties(defaultRequestProperties) }

        override fun createDataSource(): HttpDataSource = delegate.createDataSource()
    }
}
