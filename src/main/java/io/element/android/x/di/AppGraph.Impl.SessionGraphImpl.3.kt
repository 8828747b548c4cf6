package io.element.android.x.di

import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.SetFactory
import dev.zacsweers.metro.internal.singleton
import io.element.android.appnav.intent.IntentResolver.MetroFactory as IntentResolverMetroFactory
import io.element.android.appnav.root.RootPresenter.MetroFactory as RootPresenterMetroFactory
import io.element.android.features.home.impl.HomePresenter.MetroFactory as HomePresenterMetroFactory
import io.element.android.features.invite.impl.DefaultAcceptInvite.MetroFactory as DefaultAcceptInviteMetroFactory
import io.element.android.features.login.impl.login.LoginModePresenter.MetroFactory as LoginModePresenterMetroFactory
import io.element.android.libraries.audio.impl.DefaultAudioFocus.MetroFactory as DefaultAudioFocusMetroFactory
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.mediaupload.impl.ImageCompressor.MetroFactory as ImageCompressorMetroFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser.MetroFactory as DefaultOAuthUrlParserMetroFactory
import io.element.android.libraries.push.impl.test.DefaultTestPush.MetroFactory as DefaultTestPushMetroFactory
import io.element.android.libraries.push.impl.troubleshoot.NotificationTest.MetroFactory as NotificationTestMetroFactory
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest.MetroFactory as PushLoopbackTestMetroFactory
import io.element.android.libraries.slashcommands.impl.CommandParser.MetroFactory as CommandParserMetroFactory
import io.element.android.libraries.teamchat.DefaultTeamChatIntro.MetroFactory as DefaultTeamChatIntroMetroFactory
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames.MetroFactory as DefaultTeamChatNicknamesMetroFactory
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTest
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider.MetroFactory as DefaultBuildVersionSdkIntProviderMetroFactory
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock.MetroFactory as DefaultSystemClockMetroFactory
import io.element.android.x.intent.DefaultIntentProvider.MetroFactory as DefaultIntentProviderMetroFactory

private class SessionGraphImpl(
  val appGraphImpl: Impl,
  private val matrixClientInstanceProvider: RustMatrixClient,
  private val providesSessionIdProvider: DefaultAudioFocusMetroFactory,
  private val defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProviderMetroFactory,
  private val androidStringProvider: DefaultTestPushMetroFactory,
  private val defaultSystemClockProvider: DefaultSystemClockMetroFactory,
  private val defaultEnterpriseServiceProvider: IntentResolverMetroFactory,
  private val androidPermissionActionsProvider: DefaultTeamChatIntroMetroFactory,
  private val defaultMutableBatteryOptimizationStoreProvider: DefaultTestPushMetroFactory,
  private val notificationActionIdsProvider: DefaultOAuthUrlParserMetroFactory,
  private val defaultPushClientSecretProvider: DefaultTestPushMetroFactory,
) : SessionGraph {
  /**
   * Keeps a named reference to this graph so child graph factories can be handed the enclosing
   * instance.
   */
  private val thisGraphInstance: SessionGraphImpl = this@SessionGraphImpl

  /**
   * Builds the set of NotificationTroubleshootTest contributions. A new factory graph is built on
   * every call, so callers should keep the returned SetFactory rather than call this repeatedly.
   */
  private fun getSetOfNotificationTroubleshootTestProvider(): SetFactory<NotificationTroubleshootTest> {
    // Six individual providers and no collection providers.
    val builder = SetFactory.Builder<NotificationTroubleshootTest>(6, 0)
    builder.addProvider(CommandParserMetroFactory(appGraphImpl.defaultPushServiceProvider, providesSessionIdProvider,
        androidStringProvider, 22))
    // Each consumer gets its own InstanceFactory over the same appGraphImpl.contextInstance, so
    // they all see one Context object but do not share a factory.
    val homeContext = InstanceFactory(appGraphImpl.contextInstance)
    val firstInviteContext = InstanceFactory(appGraphImpl.contextInstance)
    val intentProviderContext = InstanceFactory(appGraphImpl.contextInstance)
    val intentProvider = DefaultIntentProviderMetroFactory(intentProviderContext, 0)
    // The first invite differs from the later ones: it depends on intentProvider instead of
    // androidStringProvider, and its argument order differs too.
    val firstInvite = DefaultAcceptInviteMetroFactory(firstInviteContext, intentProvider,
        defaultSystemClockProvider, notificationActionIdsProvider, 14)
    val secondInviteContext = InstanceFactory(appGraphImpl.contextInstance)
    val secondInvite = DefaultAcceptInviteMetroFactory(secondInviteContext,
        notificationActionIdsProvider, androidStringProvider, defaultSystemClockProvider, 16)
    val thirdInviteContext = InstanceFactory(appGraphImpl.contextInstance)
    val thirdInvite = DefaultAcceptInviteMetroFactory(thirdInviteContext,
        notificationActionIdsProvider, androidStringProvider, defaultSystemClockProvider, 17)
    val firstCompressorContext = InstanceFactory(appGraphImpl.contextInstance)
    val firstCompressor = ImageCompressorMetroFactory(firstCompressorContext,
        defaultBuildVersionSdkIntProvider, 12)
    val fourthInviteContext = InstanceFactory(appGraphImpl.contextInstance)
    val fourthInvite = DefaultAcceptInviteMetroFactory(fourthInviteContext,
        notificationActionIdsProvider, androidStringProvider, defaultSystemClockProvider, 15)
    val fifthInviteContext = InstanceFactory(appGraphImpl.contextInstance)
    val fifthInvite = DefaultAcceptInviteMetroFactory(fifthInviteContext,
        notificationActionIdsProvider, androidStringProvider, defaultSystemClockProvider, 18)
    // Order matters: the five DefaultAcceptInvite factories and firstCompressor must be fully
    // built before this call because they are passed straight in as constructor arguments.
    val homePresenter = HomePresenterMetroFactory(homeContext, appGraphImpl.defaultNotificationChannelsProvider,
        androidStringProvider, appGraphImpl.providesBuildMetaProvider, firstInvite, secondInvite, thirdInvite,
        firstCompressor, fourthInvite, fifthInvite, appGraphImpl.defaultTeamChatDisguiseProvider)
    val secondCompressorContext = InstanceFactory(appGraphImpl.contextInstance)
    val teamChatIntroContext = InstanceFactory(appGraphImpl.contextInstance)
    val teamChatIntro = DefaultTeamChatIntroMetroFactory(teamChatIntroContext, 13)
    // teamChatIntro fills the slot that defaultBuildVersionSdkIntProvider fills for
    // firstCompressor, so the two compressors are not interchangeable.
    val secondCompressor = ImageCompressorMetroFactory(secondCompressorContext, teamChatIntro, 13)
    builder.addProvider(NotificationTestMetroFactory(providesSessionIdProvider, homePresenter, secondCompressor,
        appGraphImpl.notificationClickHandlerProvider, androidStringProvider, defaultEnterpriseServiceProvider))
    // The RustMatrixClient instance is wrapped so it can be passed where a provider is expected;
    // every call returns that same client.
    val matrixClientFactory = InstanceFactory(matrixClientInstanceProvider)
    builder.addProvider(ImageCompressorMetroFactory(matrixClientFactory, androidStringProvider, 14))
    builder.addProvider(LoginModePresenterMetroFactory(appGraphImpl.defaultPermissionStateProvider,
        defaultBuildVersionSdkIntProvider, androidPermissionActionsProvider, androidStringProvider, 9))
    val rootPresenterContext = InstanceFactory(appGraphImpl.contextInstance)
    // pushStoreParser is not wrapped in singleton, and it is only reached through rootPresenter,
    // which is.
    val pushStoreParser = CommandParserMetroFactory(appGraphImpl.providesBuildMetaProvider,
        defaultPushClientSecretProvider, appGraphImpl.defaultUserPushStoreFactoryProvider, 19)
    // singleton wraps the factory so the first call creates the RootPresenter and later calls
    // reuse it, unlike the other factories here, which are not wrapped.
    val rootPresenter = singleton(RootPresenterMetroFactory(rootPresenterContext,
        appGraphImpl.teamChatPushStoreProvider, defaultPushClientSecretProvider, pushStoreParser,
        defaultMutableBatteryOptimizationStoreProvider))
    // Both NotificationTroubleshootTest contributions that reach rootPresenter go through one
    // singleton wrapper, so every instance this provider hands out shares the same RootPresenter.
    builder.addProvider(DefaultTeamChatNicknamesMetroFactory(rootPresenter, androidStringProvider, 20))
    // This is the sixth and last addProvider call; build() below should be reached with exactly
    // the count declared in the builder.
    builder.addProvider(PushLoopbackTestMetroFactory(providesSessionIdProvider, appGraphImpl.defaultPushServiceProvider,
        appGraphImpl.diagnosticPushHandlerProvider, defaultSystemClockProvider, androidStringProvider, 0))
    return builder.build()
  }

  override fun nodeFactories() = getMapOfKClass_out_Node_ToAssistedNodeFactory___()

  /**
   * A new FactoryImpl is returned on each call, each bound to this session graph.
   */
  fun getRoomGraphFactory(): RoomGraph.Factory = FactoryImpl(thisGraphInstance)
}
