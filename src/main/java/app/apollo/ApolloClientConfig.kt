/*
 * Extension helpers for building an Apollo client on OkHttp: one gives a single OkHttpClient both
 * the HTTP and the WebSocket engine of a builder, and the other converts Apollo headers to OkHttp
 * Headers.
 */
package app.apollo

import com.apollographql.apollo3.api.http.HttpHeader
import com.apollographql.apollo3.network.http.DefaultHttpEngine
import com.apollographql.apollo3.network.ws.DefaultWebSocketEngine
import com.apollographql.apollo3.ApolloClient
import okhttp3.Headers
import okhttp3.OkHttpClient

fun ApolloClient.Builder.withOkHttp(okHttpClient: OkHttpClient): ApolloClient.Builder {
    httpEngine(
        DefaultHttpEngine(
            okHttpClient
        )
    )

    webSocketEngine(
        DefaultWebSocketEngine(
            okHttpClient
        )
    )

    return this
}

/**
 * Uses add rather than set, so repeated header names stay as separate entries in list order.
 */
fun List<HttpHeader>.toHeaders(): Headers = Headers.Builder().run {
    for (header in this@toHeaders) {
        add(header.name, header.value)
    }
    build()
}
