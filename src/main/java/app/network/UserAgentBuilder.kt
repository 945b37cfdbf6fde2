/*
 * An OkHttp interceptor that sets one fixed User-Agent header on every request and replaces any
 * value the request already had.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentBuilder private constructor(private val userAgent: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
    }

    companion object {

        @JvmStatic
        fun create(
            appName: String,
            version: String,
        ): UserAgentBuilder {
            // For appName "Reader" and version "2.1", the result is "Reader/2.1 " followed by the
            // JVM's http.agent property.
            val userAgent = "$appName/$version ${System.getProperty("http.agent")}"
            return UserAgentBuilder(userAgent)
        }
    }
}
