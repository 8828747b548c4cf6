/*
 * Builds one of three objects from injected providers on each call: a RootNavStateFlowFactory, a
 * DefaultBugReporter or a DefaultNotificationResultProcessor. Each of the three constructors has
 * its own parameter types, sets classId to 0, 1 or 2 and fills the same thirteen provider fields.
 * invoke() then switches on classId, calls the providers that branch needs and casts each result
 * to the parameter type the target constructor expects. The field names match the dependencies of
 * the first case only, and in the other two cases the same field carries an unrelated dependency.
 * So a field's meaning depends on which constructor filled it.
 */
package io.element.android.appnav.root

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.appnav.loggedin.SendQueues.MetroFactory as SendQueuesMetroFactory
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.appnav.session.MatrixSessionCache.MetroFactory as MatrixSessionCacheMetroFactory
import io.element.android.features.call.impl.calls.TeamChatCallsPresenter.MetroFactory as TeamChatCallsPresenterMetroFactory
import io.element.android.features.invite.impl.DefaultAcceptInvite.MetroFactory as DefaultAcceptInviteMetroFactory
import io.element.android.features.logout.impl.DefaultLogoutUseCase.MetroFactory as DefaultLogoutUseCaseMetroFactory
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporter
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.features.teamchatnotes.api.TeamChatNotesCleaner
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.tracing.RustTracingService
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser.MetroFactory as DefaultOAuthUrlParserMetroFactory
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.libraries.push.impl.notifications.DefaultNotificationResultProcessor
import io.element.android.libraries.push.impl.notifications.FallbackNotificationFactory
import io.element.android.libraries.push.impl.push.DefaultOnNotifiableEventReceived
import io.element.android.libraries.push.impl.test.`DefaultTestPush$MetroFactory` as DefaultTestPushMetroFactory
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import kotlinx.coroutines.CoroutineScope

// Lets a provider of any type be passed where a typed provider is expected.
@Suppress("UNCHECKED_CAST")
private fun <T> Provider<*>.typed(): Provider<T> = this as Provider<T>

/**
 * Three factories share this class; [classId] selects which one is built and what each provider slot holds.
 */
public class RootNavStateFlowFactoryMetroFactory : Factory<Any> {
  // Set once by the constructor that ran: 0 for the first, 1 for the second, 2 for the third. No
  // constructor stores any other value, so the else branch of invoke is reached only with 2.
  public val classId: Int
  // Each of the thirteen untyped slots below is filled by all three constructors, but the
  // dependency a slot holds and the cast applied to it in invoke differ per classId.
  public val sessionStore: Provider<*>
  public val cacheService: Provider<*>
  public val matrixSessionCache: Provider<*>
  // For classId 1 this slot supplies the CoroutineDispatchers passed to the bug reporter.
  public val imageLoaderHolder: Provider<*>
  public val sessionPreferencesStoreFactory: Provider<*>
  public val sessionObserver: Provider<*>
  // For classId 1 this slot holds the DatabaseSessionStore that the bug reporter takes, not a
  // recovery key store.
  public val recoveryKeyStore: Provider<*>
  public val hiddenChats: Provider<*>
  public val notesCleaner: Provider<*>
  public val scheduledMessagesCleaner: Provider<*>
  // For classId 1 this slot supplies the MatrixClientProvider.
  public val wallpaperStore: Provider<*>
  public val nicknamesStore: Provider<*>
  public val travelMode: Provider<*>

  // All parameters are plain providers, and each goes into the field of the same name, so for
  // classId 0 the field names describe their contents.
  public constructor(
    sessionStore: Provider<*>,
    cacheService: Provider<*>,
    matrixSessionCache: Provider<*>,
    imageLoaderHolder: Provider<*>,
    sessionPreferencesStoreFactory: Provider<*>,
    sessionObserver: Provider<*>,
    recoveryKeyStore: Provider<*>,
    hiddenChats: Provider<*>,
    notesCleaner: Provider<*>,
    scheduledMessagesCleaner: Provider<*>,
    wallpaperStore: Provider<*>,
    nicknamesStore: Provider<*>,
    travelMode: Provider<*>,
  ) {
    // Every constructor must assign classId and all thirteen providers because they are vals
    // without initializers; leaving one out does not compile.
    classId = 0
    this.sessionStore = sessionStore
    this.cacheService = cacheService
    this.matrixSessionCache = matrixSessionCache
    this.imageLoaderHolder = imageLoaderHolder
    this.sessionPreferencesStoreFactory = sessionPreferencesStoreFactory
    this.sessionObserver = sessionObserver
    this.recoveryKeyStore = recoveryKeyStore
    this.hiddenChats = hiddenChats
    this.notesCleaner = notesCleaner
    this.scheduledMessagesCleaner = scheduledMessagesCleaner
    this.wallpaperStore = wallpaperStore
    this.nicknamesStore = nicknamesStore
    this.travelMode = travelMode
  }

  // The leading InstanceFactory and the concrete factory types in the matrixSessionCache,
  // notesCleaner and nicknamesStore slots give this overload a distinct signature. Here travelMode
  // carries the Context and sessionStore the CoroutineScope read by the classId 1 branch.
  public constructor(
    travelMode: InstanceFactory<*>,
    sessionStore: Provider<*>,
    cacheService: Provider<*>,
    matrixSessionCache: DefaultOAuthUrlParserMetroFactory,
    imageLoaderHolder: Provider<*>,
    sessionPreferencesStoreFactory: Provider<*>,
    sessionObserver: Provider<*>,
    recoveryKeyStore: Provider<*>,
    hiddenChats: Provider<*>,
    notesCleaner: DefaultLogoutUseCaseMetroFactory,
    scheduledMessagesCleaner: Provider<*>,
    wallpaperStore: Provider<*>,
    nicknamesStore: DefaultOAuthUrlParserMetroFactory,
  ) {
    classId = 1
    this.travelMode = travelMode
    this.sessionStore = sessionStore
    this.cacheService = cacheService
    this.matrixSessionCache = matrixSessionCache
    this.imageLoaderHolder = imageLoaderHolder
    this.sessionPreferencesStoreFactory = sessionPreferencesStoreFactory
    this.sessionObserver = sessionObserver
    this.recoveryKeyStore = recoveryKeyStore
    this.hiddenChats = hiddenChats
    this.notesCleaner = notesCleaner
    this.scheduledMessagesCleaner = scheduledMessagesCleaner
    this.wallpaperStore = wallpaperStore
    this.nicknamesStore = nicknamesStore
  }

  // For classId 2 invoke reads only sessionPreferencesStoreFactory and matrixSessionCache; the
  // other eleven slots are stored but never called.
  public constructor(
    sessionStore: MatrixSessionCacheMetroFactory,
    cacheService: DefaultTestPushMetroFactory,
    matrixSessionCache: DefaultOAuthUrlParserMetroFactory,
    imageLoaderHolder: Provider<*>,
    nicknamesStore: DefaultAcceptInviteMetroFactory,
    // The event receiver's factory (R8 typed it as DefaultTeamChatNicknames' holder).
    sessionPreferencesStoreFactory: DefaultOnNotifiableEventReceived.MetroFactory,
    sessionObserver: SendQueuesMetroFactory,
    recoveryKeyStore: Provider<*>,
    hiddenChats: Provider<*>,
    travelMode: TeamChatCallsPresenterMetroFactory,
    notesCleaner: Provider<*>,
    scheduledMessagesCleaner: Provider<*>,
    wallpaperStore: Provider<*>,
  ) {
    // Here nicknamesStore holds the DefaultAcceptInvite factory and travelMode the
    // TeamChatCallsPresenter factory; invoke does not read either for classId 2.
    classId = 2
    this.sessionStore = sessionStore
    this.cacheService = cacheService
    this.matrixSessionCache = matrixSessionCache
    this.imageLoaderHolder = imageLoaderHolder
    this.nicknamesStore = nicknamesStore
    this.sessionPreferencesStoreFactory = sessionPreferencesStoreFactory
    this.sessionObserver = sessionObserver
    this.recoveryKeyStore = recoveryKeyStore
    this.hiddenChats = hiddenChats
    this.travelMode = travelMode
    this.notesCleaner = notesCleaner
    this.scheduledMessagesCleaner = scheduledMessagesCleaner
    this.wallpaperStore = wallpaperStore
  }

  // Each call asks the needed providers again and constructs a new object, so nothing is cached in
  // this class. A provider returning a value of another type than its cast expects makes invoke
  // throw ClassCastException.
  public override operator fun invoke(): Any {
    return when (classId) {
      // Arguments must follow the RootNavStateFlowFactory constructor's parameter order. Swapping two slots
      // still compiles and only fails at run time.
      0 -> RootNavStateFlowFactory(
		sessionStore() as DatabaseSessionStore,
		cacheService() as DefaultCacheService,
		matrixSessionCache() as MatrixSessionCache,
		imageLoaderHolder() as DefaultImageLoaderHolder,
		sessionPreferencesStoreFactory() as DefaultSessionPreferencesStoreFactory,
		sessionObserver() as DefaultSessionObserver,
		recoveryKeyStore() as DefaultTeamChatRecoveryKeyStore,
		hiddenChats() as DefaultTeamChatHiddenChats,
		notesCleaner() as TeamChatNotesCleaner,
		scheduledMessagesCleaner() as DefaultTeamChatScheduledMessages,
		wallpaperStore() as DefaultTeamChatWallpaperStore,
		nicknamesStore() as DefaultTeamChatNicknamesStore,
		travelMode() as DefaultTeamChatTravelMode,
	  )
      // Slots are reused by position: for instance travelMode() supplies the Context,
      // sessionStore() the CoroutineScope and nicknamesStore() the RustTracingService.
      // sessionPreferencesStoreFactory is passed through typed() without being called, so
      // DefaultBugReporter receives the provider itself rather than a resolved value.
      1 -> DefaultBugReporter(
		travelMode() as Context,
		sessionStore() as CoroutineScope,
		cacheService() as DefaultScreenshotHolder,
		matrixSessionCache() as PreferencesCrashDataStore,
		imageLoaderHolder() as CoroutineDispatchers,
		sessionPreferencesStoreFactory.typed(),
		sessionObserver() as DefaultUserAgentProvider,
		recoveryKeyStore() as DatabaseSessionStore,
		hiddenChats() as BuildMeta,
		notesCleaner() as DefaultBugReporterUrlProvider,
		scheduledMessagesCleaner() as RustSdkMetadata,
		wallpaperStore() as MatrixClientProvider,
		nicknamesStore() as RustTracingService,
	  )
      // The processor takes the two values it uses (its factory takes the rest, unused).
      else -> DefaultNotificationResultProcessor(
		sessionPreferencesStoreFactory() as DefaultOnNotifiableEventReceived,
		matrixSessionCache() as FallbackNotificationFactory,
	  )
    }
  }
}
