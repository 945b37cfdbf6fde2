/*
 * Adds the stored entitlement token as an Authorization header to outgoing requests when one
 * exists. It also stores any new token the server returns in the Authorization header of a
 * successful response. The manager is fetched from its provider on every call, so each request
 * reads the token current at that moment.
 */
package com.raltalor.purple.android.entitlement

import com.raltalor.purple.android.app.CrashReportManager
import java.util.regex.Matcher
import java.util.regex.Pattern
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import mu.KLogging
import javax.inject.Provider

class EntitlementAuthorizationHeaderInterceptor(
    private val entitlementManager: Provider<EntitlementManager>
) : Interceptor {

    companion object : KLogging() {

        private val TOKEN_PATTERN = Pattern.compile("Token (.*)")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val entitlementManager = entitlementManager.get()
        return if (entitlementManager.hasAccessToken()) {
            // If the header value is rejected with IllegalArgumentException, the failure is
            // reported and the original request goes out without the header.
            val request: Request = try {
                chain.request()
                    .newBuilder()
                    .header("Authorization", "Token ${entitlementManager.accessToken}")
                    .build()
            } catch (e: IllegalArgumentException) {
                CrashReportManager.instance.logException(
                    "Error creating request with entitlement token",
                    e
                )
                chain.request()
            }
            val response = chain.proceed(request)
            if (response.isSuccessful) {
                response.headers["Authorization"]
                    ?.let { header ->
                        if (header.isNotBlank()) {
                            val m: Matcher = TOKEN_PATTERN.matcher(header)
                            // matches() needs the whole header to fit, so "Token abc" stores
                            // "abc", while "Bearer abc" is ignored.
                            if (m.matches()) {
                                val token = m.group(1)
                                logger.warn { "Received new entitlement access token" }
                                entitlementManager.setAccessToken(token)
                            }
                        }
                    }
            }
            response
        } else {
            // Without a stored token, no header is added or read.
            chain.proceed(chain.request())
        }
    }
}
