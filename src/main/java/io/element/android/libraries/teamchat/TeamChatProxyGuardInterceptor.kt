/*
 * OkHttp interceptor that lets a request proceed only when no proxy is required, or when the
 * chain's connection is routed through exactly the required proxy. In every other case it closes
 * that connection's socket and fails the call with an IOException.
 */
package io.element.android.libraries.teamchat

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

object TeamChatProxyGuardInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val required = TeamChatNetworkPrivacy.requiredProxy() ?: return chain.proceed(request)
        // Null when not running as a network interceptor, and then every request is refused while
        // a proxy is required.
        val connection = chain.connection()
        if (connection != null && connection.route().proxy == required) {
            return chain.proceed(request)
        }
        // The connection bypasses the required proxy: close it so it can't be reused.
        runCatching { connection?.socket()?.close() }
        throw IOException("TeamChat: not sent, the connection doesn't go through the chosen proxy")
    }
}
