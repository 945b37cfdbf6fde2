/*
 * Serves XarSource's byte ranges over HTTP: each getRange sends one blocking request with a Range
 * header, and size comes from one HEAD request made on first use.
 */
package com.raltalor.xar

import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import okio.BufferedSource

/**
 * A xar archive on an HTTP server, read with range requests.
 */
class HttpXarSource(private val url: String, private val okHttpClient: OkHttpClient) : XarSource() {

    override fun getRange(offset: Long, length: Long): BufferedSource {
        // The end of a Range is inclusive, so offset 100 and length 10 ask for bytes=100-109.
        val request = Request.Builder().url(url).header("Range", "bytes=$offset-${offset + length - 1}").build()
        val response = okHttpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw HttpException(response)
        }
        val body = response.body!!.source()
        // 206 means only the asked range was sent; the open body goes to the caller, who must
        // close it.
        if (response.code == 206) return body
        // A server that ignores the range sends the whole archive.
        return body.use { it.skip(offset); Buffer().apply { it.readFully(this, length) } }
    }

    override val size: Long by lazy {
        okHttpClient.newCall(Request.Builder().url(url).head().build()).execute().use { response ->
            if (!response.isSuccessful) throw HttpException(response)
            // Without a Content-Length header the size is -1.
            response.header("Content-Length")?.toLong() ?: -1
        }
    }

    override fun toString() = "HttpXarSource{url=$url}"
}
