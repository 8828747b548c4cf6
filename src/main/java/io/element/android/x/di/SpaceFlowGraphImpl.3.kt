package io.element.android.x.di

import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.SetFactory
import dev.zacsweers.metro.internal.singleton
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.root.RootPresenter
import io.element.android.features.home.impl.HomePresenter
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.space.impl.di.SpaceFlowGraph
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.push.impl.test.DefaultTestPush
import io.element.android.libraries.push.impl.troubleshoot.NotificationTest
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.intent.DefaultIntentProvider

/**
 * Takes its factories from the constructor and reaches app-level and session-level bindings
 * through roomGraphImpl's sessionGraphImpl chain. Each parameter is used under the name it is
 * given here, whatever its type.
 */
internal class SpaceFlowGraphImpl(
    private val roomGraphImpl: AppGraph.Impl.SessionGraphImpl.RoomGraphImpl,
    private val defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProvider.MetroFactory,
    private val providesSessionIdProvider: DefaultAudioFocus.MetroFactory,
    private val androidPermissionActionsProvider: DefaultTeamChatIntro.MetroFactory,
    private val androidStringProvider: DefaultTestPush.MetroFactory,
    private val defaultEnterpriseServiceProvider: IntentResolver.MetroFactory,
    private val defaultMutableBatteryOptimizationStoreProvider: DefaultTestPush.MetroFactory,
) : SpaceFlowGraph {
    /**
     * This must be assigned before getSetOfNotificationTroubleshootTestProvider runs. Reading it
     * earlier throws UninitializedPropertyAccessException, because the factories on lines 47 to 52
     * capture it.
     */
    private lateinit var notificationActionIdsProvider: DefaultOAuthUrlParser.MetroFactory
    /**
     * This must also be assigned before the set is built. commandParser19 and rootPresenter both
     * read it.
     */
    private lateinit var defaultPushClientSecretProvider: DefaultTestPush.MetroFactory

    // Builds the set of notification troubleshoot test providers.
    private fun getSetOfNotificationTroubleshootTestProvider(): SetFactory<Any> {
        // The 6 is the number of single providers added below (lines 41, 56, 57, 58, 61 and 62),
        // and the 0 means no collection providers are added. If a provider is added or removed,
        // this count must change with it.
        val builder = SetFactory.Builder<Any>(6, 0)
        builder.addProvider(CommandParser.MetroFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPushServiceProvider, providesSessionIdProvider, androidStringProvider, 22))
        // This one wrapper is shared only by homePresenter. The other factories each wrap the same
        // contextInstance in their own InstanceFactory.
        val contextFactory = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        val defaultNotificationChannelsProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultNotificationChannelsProvider
        val providesBuildMetaProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesBuildMetaProvider
        val intentProviderFactory = DefaultIntentProvider.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), 0)
        val systemClockFactory = DefaultSystemClock.MetroFactory
        // Five DefaultAcceptInvite factories are built, and each gets its own trailing number and
        // argument order. Their values differ only by these, so they cannot be merged into one.
        val defaultAcceptInvite14 = DefaultAcceptInvite.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), intentProviderFactory, systemClockFactory, notificationActionIdsProvider, 14)
        val defaultAcceptInvite16 = DefaultAcceptInvite.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), notificationActionIdsProvider, androidStringProvider, systemClockFactory, 16)
        val defaultAcceptInvite17 = DefaultAcceptInvite.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), notificationActionIdsProvider, androidStringProvider, systemClockFactory, 17)
        val imageCompressor12 = ImageCompressor.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), defaultBuildVersionSdkIntProvider, 12)
        val defaultAcceptInvite15 = DefaultAcceptInvite.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), notificationActionIdsProvider, androidStringProvider, systemClockFactory, 15)
        val defaultAcceptInvite18 = DefaultAcceptInvite.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), notificationActionIdsProvider, androidStringProvider, systemClockFactory, 18)
        val defaultTeamChatDisguiseProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatDisguiseProvider
        val homePresenter = HomePresenter.MetroFactory(contextFactory, defaultNotificationChannelsProvider, androidStringProvider, providesBuildMetaProvider, defaultAcceptInvite14, defaultAcceptInvite16, defaultAcceptInvite17, imageCompressor12, defaultAcceptInvite15, defaultAcceptInvite18, defaultTeamChatDisguiseProvider)
        // The DefaultTeamChatIntro factory here is built inline, so it does not use
        // androidPermissionActionsProvider.
        val imageCompressor13 = ImageCompressor.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), DefaultTeamChatIntro.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), 13), 13)
        // homePresenter and imageCompressor13 feed into this entry only.
        builder.addProvider(NotificationTest.MetroFactory(providesSessionIdProvider, homePresenter, imageCompressor13, roomGraphImpl.sessionGraphImpl.appGraphImpl.notificationClickHandlerProvider, androidStringProvider, defaultEnterpriseServiceProvider))
        builder.addProvider(ImageCompressor.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance), androidStringProvider, 14))
        builder.addProvider(LoginModePresenter.MetroFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPermissionStateProvider, defaultBuildVersionSdkIntProvider, androidPermissionActionsProvider, androidStringProvider, 9))
        val commandParser19 = CommandParser.MetroFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.providesBuildMetaProvider, defaultPushClientSecretProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultUserPushStoreFactoryProvider, 19)
        // singleton caches the first RootPresenter it creates, but only inside the set built by
        // this call. Calling this method again makes a new cache.
        val rootPresenter = singleton(RootPresenter.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), roomGraphImpl.sessionGraphImpl.appGraphImpl.teamChatPushStoreProvider, defaultPushClientSecretProvider, commandParser19, defaultMutableBatteryOptimizationStoreProvider))
        // This entry is the only one that depends on the cached rootPresenter.
        builder.addProvider(DefaultTeamChatNicknames.MetroFactory(rootPresenter, androidStringProvider, 20))
        builder.addProvider(PushLoopbackTest.MetroFactory(providesSessionIdProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPushServiceProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.diagnosticPushHandlerProvider, systemClockFactory, androidStringProvider, 0))
        // The set holds exactly the six providers added above, in the order they were added.
        return builder.build()
    }
}
