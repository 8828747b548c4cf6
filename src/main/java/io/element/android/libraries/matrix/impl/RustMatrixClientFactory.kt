package io.element.android.libraries.matrix.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.paths.SessionPaths
import io.element.android.libraries.matrix.impl.paths.SessionPathsFactory
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.workmanager.impl.DefaultWorkManagerScheduler
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.toolbox.api.systemclock.SystemClock
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import org.gallarel.rustcomponents.sdk.ClientBuilder

/**
 * Builds the client of a stored session. A session keeps its files where its stored session path says (an
 * absolute path, as the authentication service stores it) and its cache under [cacheDirectory]; an older
 * relative path is resolved by [sessionPathsFactory]. Each client's scope is a child of the app's scope.
 */
class RustMatrixClientFactory private constructor(
    private val cacheDirectory: File,
    private val appCoroutineScope: CoroutineScope,
    private val coroutineDispatchers: CoroutineDispatchers,
    private val sessionStore: DatabaseSessionStore,
    private val clientBuilderProvider: RustClientBuilderProvider,
    /** Where the SDK keeps what it stores, or null where its server is one the process serves at the homeserver's URL. */
    private val sdkDirectory: File?,
    internal val sessionPathsFactory: SessionPathsFactory?,
) {
    /**
     * The form the DI graph builds. The user agent, clock, analytics, feature flags and work scheduler are what the
     * graph hands the SDK's client; the SDK stand-in's client takes none of them.
     */
    constructor(
        cacheDirectory: File,
        appCoroutineScope: CoroutineScope,
        coroutineDispatchers: CoroutineDispatchers,
        sessionStore: DatabaseSessionStore,
        @Suppress("UNUSED_PARAMETER") userAgentProvider: DefaultUserAgentProvider,
        @Suppress("UNUSED_PARAMETER") clock: SystemClock,
        @Suppress("UNUSED_PARAMETER") analyticsService: AnalyticsService,
        @Suppress("UNUSED_PARAMETER") featureFlagService: DefaultFeatureFlagService,
        clientBuilderProvider: RustClientBuilderProvider,
        @Suppress("UNUSED_PARAMETER") workManagerScheduler: DefaultWorkManagerScheduler,
    ) : this(cacheDirectory, appCoroutineScope, coroutineDispatchers, sessionStore, clientBuilderProvider, null, null)

    /** The SDK's data under [baseDirectory], each session's files there and its cache in the sibling cache directory. */
    constructor(baseDirectory: File, sessionStore: DatabaseSessionStore) : this(
        File(baseDirectory.parentFile, "cache"), CoroutineScope(SupervisorJob()), CoroutineDispatchers(), sessionStore,
        RustClientBuilderProvider(), File(baseDirectory, "sdk"), SessionPathsFactory(baseDirectory, File(baseDirectory.parentFile, "cache")),
    )

    fun clientBuilder(homeserverUrl: String): ClientBuilder = clientBuilderProvider.provide()
        .serverNameOrHomeserverUrl(homeserverUrl)
        .apply { sdkDirectory?.let { sessionPath(it.path) } }

    fun create(sessionData: SessionData): RustMatrixClient {
        val client = clientBuilder(sessionData.homeserverUrl).restoreSession(
            org.gallarel.rustcomponents.sdk.Session(sessionData.accessToken, sessionData.userId, sessionData.deviceId, sessionData.homeserverUrl)
        )
        return RustMatrixClient(
            client,
            sessionStore,
            CoroutineScope(appCoroutineScope.coroutineContext + SupervisorJob(appCoroutineScope.coroutineContext.job) + coroutineDispatchers.computation),
            sessionPaths(sessionData.sessionPath),
        )
    }

    private fun sessionPaths(sessionPath: String): SessionPaths {
        val fileDirectory = File(sessionPath)
        return if (fileDirectory.isAbsolute || sessionPathsFactory == null) {
            SessionPaths(fileDirectory, File(cacheDirectory, fileDirectory.name))
        } else {
            sessionPathsFactory.create(sessionPath)
        }
    }

    /** Metro's factory of this binding, with the providers the DI graph passes. */
    class MetroFactory(
        private val cacheDirectory: Provider<out File>,
        private val appCoroutineScope: Provider<CoroutineScope>,
        private val coroutineDispatchers: Provider<CoroutineDispatchers>,
        private val sessionStore: Provider<DatabaseSessionStore>,
        private val userAgentProvider: Provider<DefaultUserAgentProvider>,
        private val clock: Provider<out SystemClock>,
        private val analyticsService: Provider<out AnalyticsService>,
        private val featureFlagService: Provider<DefaultFeatureFlagService>,
        private val clientBuilderProvider: Provider<RustClientBuilderProvider>,
        private val workManagerScheduler: Provider<DefaultWorkManagerScheduler>,
    ) : Factory<RustMatrixClientFactory> {
        override fun invoke(): RustMatrixClientFactory = RustMatrixClientFactory(
            cacheDirectory(), appCoroutineScope(), coroutineDispatchers(), sessionStore(), userAgentProvider(), clock(),
            analyticsService(), featureFlagService(), clientBuilderProvider(), workManagerScheduler(),
        )
    }
}
