package com.raltalor.xar

import okhttp3.Response
import java.io.IOException

/**
 * An HTTP request for xar data was answered with an unsuccessful [response].
 */
class HttpException(val response: Response) : IOException("HTTP ${response.code} ${response.message} for ${response.request.url}")
