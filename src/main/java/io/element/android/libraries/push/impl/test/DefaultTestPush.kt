package io.element.android.libraries.push.impl.test

import io.element.android.libraries.push.impl.pushgateway.PushGatewayNotifyRequest
import io.element.android.libraries.push.impl.pushgateway.`PushGatewayNotifyRequest$Params`
import io.element.android.libraries.pushproviders.api.Config

/**
 * The troubleshooting's test push: sent through [pushGatewayNotifyRequest] to the push key of the account's push
 * [Config] (its gateway topic), to come back through the push handling. Its Metro factory's name, `DefaultTestPush$MetroFactory`, is held by the first
 * commit's R8-merged factory of other bindings; the push service makes it.
 */
class DefaultTestPush(
    private val pushGatewayNotifyRequest: PushGatewayNotifyRequest,
) {
    suspend fun execute(config: Config): Boolean = pushGatewayNotifyRequest.execute(`PushGatewayNotifyRequest$Params`(config.pushKey))
}
