package io.element.android.x.di

import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.SetFactory
import dev.zacsweers.metro.internal.singleton
import io.element.android.appnav.intent.IntentResolver.MetroFactory as IntentResolverMetroFactory
import io.element.android.appnav.root.RootPresenter.MetroFactory as RootPresenterMetroFactory
import io.element.android.features.home.impl.HomePresenter.MetroFactory as HomePresenterMetroFactory
import io.element.android.features.invite.impl.DefaultAcceptInvite.MetroFactory as DefaultAcceptInviteMetroFactory
import io.element.android.features.login.impl.login.LoginModePresenter.MetroFactory as LoginModePresenterMetroFactory
import io.element.android.features.space.impl.di.SpaceFlowGraph.Factory as SpaceFlowGraphFactory
import io.element.android.libraries.audio.impl.DefaultAudioFocus.MetroFactory as DefaultAudioFocusMetroFactory
import io.element.android.libraries.mediaupload.impl.ImageCompressor.MetroFactory as ImageCompressorMetroFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser.MetroFactory as DefaultOAuthUrlParserMetroFactory
import io.element.android.libraries.push.impl.test.DefaultTestPush.MetroFactory as DefaultTestPushMetroFactory
import io.element.android.libraries.push.impl.troubleshoot.NotificationTest.MetroFactory as NotificationTestMetroFactory
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest.MetroFactory as PushLoopbackTestMetroFactory
import io.element.android.libraries.slashcommands.impl.CommandParser.MetroFactory as CommandParserMetroFactory
import io.element.android.libraries.teamchat.DefaultTeamChatIntro.MetroFactory as DefaultTeamChatIntroMetroFactory
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames.MetroFactory as DefaultTeamChatNicknamesMetroFactory
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider.MetroFactory as DefaultBuildVersionSdkIntProviderMetroFactory
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock.MetroFactory as DefaultSystemClockMetroFactory
import io.element.android.x.intent.DefaultIntentProvider.MetroFactory as DefaultIntentProviderMetroFactory

internal class RoomGraphImpl(
    val sessionGraphImpl: AppGraph.Impl.SessionGraphImpl,
) : RoomGraph, SpaceFlowGraphFactory {
    /**
     * Every lateinit field below must be assigned before
     * getSetOfNotificationTroubleshootTestProvider runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var defaultMutableBatteryOptimizationStoreProvider: DefaultTestPushMetroFactory
    private lateinit var defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProviderMetroFactory
    private lateinit var androidStringProvider: DefaultTestPushMetroFactory
    private lateinit var defaultSystemClockProvider: DefaultSystemClockMetroFactory
    private lateinit var providesSessionIdProvider: DefaultAudioFocusMetroFactory
    private lateinit var androidPermissionActionsProvider: DefaultTeamChatIntroMetroFactory
    private lateinit var defaultEnterpriseServiceProvider: IntentResolverMetroFactory
    private lateinit var notificationActionIdsProvider: DefaultOAuthUrlParserMetroFactory
    private lateinit var defaultPushClientSecretProvider: DefaultTestPushMetroFactory

    // Builds the multibound set of notification troubleshoot test providers.
    private fun getSetOfNotificationTroubleshootTestProvider(): SetFactory<Any> {
        // The builder is sized for exactly six individual providers and zero collection providers,
        // matching the six addProvider calls below; adding or removing one means updating these
        // counts.
        val builder = SetFactory.Builder<Any>(6, 0)
        // Cached in a local so each factory below reads the session graph through one reference.
        val sessionGraphImpl = this.sessionGraphImpl
        builder.addProvider(
            CommandParserMetroFactory(
                sessionGraphImpl.appGraphImpl.defaultPushServiceProvider,
                providesSessionIdProvider,
                androidStringProvider,
                22,
            ),
        )
        // InstanceFactory wraps the already-created context, so every get() returns that same
        // object.
        val intentProviderFactory = DefaultIntentProviderMetroFactory(
            InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
            0,
        )
        // The same factory class is built several times below, differing only in argument order
        // and the trailing number, so each yields a separate provider rather than a shared one.
        val createAndClosePeopleShortcutsTestProviderFactory = DefaultAcceptInviteMetroFactory(
            InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
            intentProviderFactory,
            defaultSystemClockProvider,
            notificationActionIdsProvider,
            14,
        )
        val displayTestNotificationTestProviderFactory = DefaultAcceptInviteMetroFactory(
            InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
            notificationActionIdsProvider,
            androidStringProvider,
            defaultSystemClockProvider,
            16,
        )
        val createAndCloseCallNotificationChannelTestProviderFactory = DefaultAcceptInviteMetroFactory(
            InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
            notificationActionIdsProvider,
            androidStringProvider,
            defaultSystemClockProvider,
            17,
        )
        val bitmapLoaderFactory = ImageCompressorMetroFactory(
            InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
            defaultBuildVersionSdkIntProvider,
            12,
        )
        val createAndCloseMessagesNotificationChannelTestProviderFactory = DefaultAcceptInviteMetroFactory(
            InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
            notificationActionIdsProvider,
            androidStringProvider,
            defaultSystemClockProvider,
            15,
        )
        val createAndCloseSilentlyNotificationChannelTestProviderFactory = DefaultAcceptInviteMetroFactory(
            InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
            notificationActionIdsProvider,
            androidStringProvider,
            defaultSystemClockProvider,
            18,
        )
        // Consumes the five provider factories built just above, so they must be created before
        // this line.
        val notificationDisplayerFactory = HomePresenterMetroFactory(
            InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
            sessionGraphImpl.appGraphImpl.defaultNotificationChannelsProvider,
            androidStringProvider,
            sessionGraphImpl.appGraphImpl.providesBuildMetaProvider,
            createAndClosePeopleShortcutsTestProviderFactory,
            displayTestNotificationTestProviderFactory,
            createAndCloseCallNotificationChannelTestProviderFactory,
            bitmapLoaderFactory,
            createAndCloseMessagesNotificationChannelTestProviderFactory,
            createAndCloseSilentlyNotificationChannelTestProviderFactory,
            sessionGraphImpl.appGraphImpl.defaultTeamChatDisguiseProvider,
        )
        val teamChatIntroFactory = DefaultTeamChatIntroMetroFactory(
            InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
            13,
        )
        // Depends on teamChatIntroFactory, which is therefore built first.
        val imageCompressorFactory = ImageCompressorMetroFactory(
            InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
            teamChatIntroFactory,
            13,
        )
        builder.addProvider(
            NotificationTestMetroFactory(
                providesSessionIdProvider,
                notificationDisplayerFactory,
                imageCompressorFactory,
                sessionGraphImpl.appGraphImpl.notificationClickHandlerProvider,
                androidStringProvider,
                defaultEnterpriseServiceProvider,
            ),
        )
        // Wraps the session's existing client instance so it can be passed where a provider is
        // expected.
        val matrixClientFactory = InstanceFactory(sessionGraphImpl.matrixClientInstance)
        builder.addProvider(ImageCompressorMetroFactory(matrixClientFactory, androidStringProvider, 14))
        builder.addProvider(
            LoginModePresenterMetroFactory(
                sessionGraphImpl.appGraphImpl.defaultPermissionStateProvider,
                defaultBuildVersionSdkIntProvider,
                androidPermissionActionsProvider,
                androidStringProvider,
                9,
            ),
        )
        // Built only as a dependency for rootPresenterFactory; it is not added to the set itself.
        val commandParserFactory = CommandParserMetroFactory(
            sessionGraphImpl.appGraphImpl.providesBuildMetaProvider,
            defaultPushClientSecretProvider,
            sessionGraphImpl.appGraphImpl.defaultUserPushStoreFactoryProvider,
            19,
        )
        // Wrapping in singleton makes every consumer of this provider share one instance instead
        // of getting a new one per get().
        val rootPresenterFactory = singleton(
            RootPresenterMetroFactory(
                InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
                sessionGraphImpl.appGraphImpl.teamChatPushStoreProvider,
                defaultPushClientSecretProvider,
                commandParserFactory,
                defaultMutableBatteryOptimizationStoreProvider,
            ),
        )
        // Receives the singleton-wrapped provider, so repeated resolutions reuse the same
        // instance.
        builder.addProvider(DefaultTeamChatNicknamesMetroFactory(rootPresenterFactory, androidStringProvider, 20))
        builder.addProvider(
            PushLoopbackTestMetroFactory(
                providesSessionIdProvider,
                sessionGraphImpl.appGraphImpl.defaultPushServiceProvider,
                sessionGraphImpl.appGraphImpl.diagnosticPushHandlerProvider,
                defaultSystemClockProvider,
                androidStringProvider,
                0,
            ),
        )
        // The returned factory produces a fresh set on each get(), built from the six providers
        // registered above.
        return builder.build()
    }
}
