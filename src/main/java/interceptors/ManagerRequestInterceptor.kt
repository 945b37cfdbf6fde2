/*
 * OkHttp interceptor that fills in the manager's default query parameters on each outgoing
 * request, with a header that lets a single request opt out.
 */
package interceptors

import okhttp3.Interceptor
import okhttp3.Response
import requests.PurpleManagerRequestUrlBuilder

/**
 * Adds the manager server's default parameters to each request that has none of them yet; a
 * request with the header [SKIP_HEADER] goes out unchanged, without that header.
 */
class ManagerRequestInterceptor(
    private val purpleManagerRequestUrlBuilder: PurpleManagerRequestUrlBuilder
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The header is only a local marker, so it is stripped before the request goes on.
        if (request.header(SKIP_HEADER) != null) {
            return chain.proceed(request.newBuilder().removeHeader(SKIP_HEADER).build())
        }
        val url = request.url.newBuilder().apply {
            // Defaults are read on every request, and only keys absent from the URL are added, so
            // the request's own value wins; for example, defaults a=1 and b=2 with URL ?a=9 give
            // ?a=9&b=2.
            purpleManagerRequestUrlBuilder.defaultParameters.forEach { (key, value) ->
                if (request.url.queryParameter(key) == null) addQueryParameter(key, value)
            }
        }.build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        const val SKIP_HEADER = "X-SKIP-INTERCEPT-DEFAULT-PARAMS"
    }
}
