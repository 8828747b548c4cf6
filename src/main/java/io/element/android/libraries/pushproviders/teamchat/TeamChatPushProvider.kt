package io.element.android.libraries.pushproviders.teamchat

import android.content.Context
import android.content.Intent
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore
import io.element.android.libraries.pushproviders.api.Distributor
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret

/**
 * The app's one push provider, the TeamChat gateway, as the graph builds it (one for the app, R8's
 * `RootPresenter.MetroFactory(context, pushStore, pushClientSecret, pusherSubscriber, batteryStore)` holder in the
 * troubleshooting set). Its distributor ([Distributor], the first commit's only one) is the app's own push connection
 * service, available while the system can start it.
 */
class TeamChatPushProvider(
    private val context: Context,
    @Suppress("unused") private val pushStore: TeamChatPushStore,
    @Suppress("unused") private val pushClientSecret: DefaultPushClientSecret,
    @Suppress("unused") private val pusherSubscriber: TeamChatPusherSubscriber,
    @Suppress("unused") private val batteryOptimizationStore: DefaultMutableBatteryOptimizationStore,
) {
    val name = "TeamChat"

    fun getDistributors(): List<Distributor> {
        val service = Intent(context, TeamChatPushConnectionService::class.java)
        return if (context.packageManager.queryIntentServices(service, 0).isNotEmpty()) listOf(Distributor()) else emptyList()
    }

    class MetroFactory(
        private val context: Provider<out Context>,
        private val pushStore: Provider<out TeamChatPushStore>,
        private val pushClientSecret: Provider<out DefaultPushClientSecret>,
        private val pusherSubscriber: Provider<out TeamChatPusherSubscriber>,
        private val batteryOptimizationStore: Provider<out DefaultMutableBatteryOptimizationStore>,
    ) : Factory<TeamChatPushProvider> {
        override fun invoke(): TeamChatPushProvider =
            TeamChatPushProvider(context(), pushStore(), pushClientSecret(), pusherSubscriber(), batteryOptimizationStore())
    }
}
