package io.element.android.libraries.push.impl.pushgateway

import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Posts the test push to the gateway: the gateway hands what is posted to a topic ([`PushGatewayNotifyRequest$Params`]'s
 * push key) to the device listening on it, and the push handling knows the test's event id.
 */
class PushGatewayNotifyRequest(
    private val httpClient: OkHttpClient,
) {
    /** False when the gateway refused it or could not be reached. */
    suspend fun execute(params: `PushGatewayNotifyRequest$Params`): Boolean = withContext(Dispatchers.IO) {
        val gatewayUrl = TeamChatPushConfig.gatewayUrl.replaceFirst(Regex("^ws", RegexOption.IGNORE_CASE), "http").trimEnd('/')
        val message = buildJsonObject {
            put("notification", buildJsonObject { put("event_id", DefaultPushHandler.TEST_EVENT_ID) })
        }
        val request = Request.Builder()
            .url("$gatewayUrl/${params.pushKey}")
            .post(message.toString().toRequestBody("application/json".toMediaType()))
            .build()
        runCatching { httpClient.newCall(request).execute().use { it.isSuccessful } }.getOrDefault(false)
    }
}
