/*
 * Signs a user in with a password or a QR code, stores the new session, and turns stored sessions
 * back into clients. Password login needs setHomeserver to be called first, since the chosen
 * server is the only state kept between calls. Both login paths build through
 * RustMatrixClientFactory's client builder and end in addSession, which writes the SessionData and
 * hands the access token to TeamChatAuthBridge. restoreSession reads the store and passes the data
 * to the factory's create. Every public call wraps its failures in a Result.
 */
package io.element.android.libraries.matrix.impl.auth

import io.element.android.libraries.matrix.api.auth.qrlogin.MatrixQrCodeLoginData
import io.element.android.libraries.matrix.api.auth.qrlogin.QrCodeLoginStep
import io.element.android.libraries.matrix.api.auth.qrlogin.QrLoginException
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.qrlogin.SdkQrCodeLoginData
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.TeamChatAuthBridge
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.paths.SessionPathsFactory
import kotlinx.coroutines.withContext
import org.gallarel.rustcomponents.sdk.HumanQrLoginException
import org.gallarel.rustcomponents.sdk.QrLoginProgress
import org.gallarel.rustcomponents.sdk.QrLoginProgressListener
import org.gallarel.rustcomponents.sdk.Session

/**
 * Signs in with a password on the chosen homeserver and keeps the new session in the session store, with the
 * session's own directory that [sessionPathsFactory] gives it.
 */
class RustMatrixAuthenticationService private constructor(
    private val sessionPathsFactory: SessionPathsFactory?,
    private val coroutineDispatchers: CoroutineDispatchers,
    private val sessionStore: DatabaseSessionStore,
    private val rustMatrixClientFactory: RustMatrixClientFactory,
) {
    /** The form the DI graph builds; the enterprise service and feature flags are not read in signing in yet. */
    constructor(
        sessionPathsFactory: SessionPathsFactory,
        coroutineDispatchers: CoroutineDispatchers,
        sessionStore: DatabaseSessionStore,
        rustMatrixClientFactory: RustMatrixClientFactory,
        @Suppress("UNUSED_PARAMETER") enterpriseService: DefaultEnterpriseService,
        @Suppress("UNUSED_PARAMETER") featureFlagService: DefaultFeatureFlagService,
    ) : this(sessionPathsFactory, coroutineDispatchers, sessionStore, rustMatrixClientFactory)

    /** Sessions kept where [rustMatrixClientFactory] keeps them. */
    constructor(rustMatrixClientFactory: RustMatrixClientFactory, sessionStore: DatabaseSessionStore) :
        this(rustMatrixClientFactory.sessionPathsFactory, CoroutineDispatchers(), sessionStore, rustMatrixClientFactory)

    /**
     * Written only by setHomeserver and read only by password login; QR login takes its server
     * from the code instead.
     */
    private var homeserver: String? = null

    suspend fun setHomeserver(homeserver: String): Result<Unit> = runCatching { this.homeserver = homeserver }

    suspend fun login(username: String, password: String): Result<SessionId> = runCatching {
        // Without an earlier setHomeserver this fails, and login returns a failed Result with no
        // request made.
        val homeserverUrl = homeserver ?: error("No homeserver set")
        // clientBuilder sets the server and, when the factory has an SDK directory, the SDK's
        // session path before the password login runs.
        val session = rustMatrixClientFactory.clientBuilder(homeserverUrl).login(username, password, DEVICE_NAME).session()
        addSession(session, "PASSWORD")
    }

    /** Signs in through a QR code that a signed-in device shows, telling each step to [progress]. */
    suspend fun loginWithQrCode(qrCodeData: MatrixQrCodeLoginData, progress: (QrCodeLoginStep) -> Unit): Result<SessionId> = runCatching {
        // Only the SDK's own reading from SdkQrCodeLoginData.parse carries the SDK data; any other
        // MatrixQrCodeLoginData fails this cast, and runCatching returns that as a failure.
        val data = (qrCodeData as SdkQrCodeLoginData).rustQrCodeData
        val listener = object : QrLoginProgressListener {
            // Each SDK progress state maps to exactly one app step, so callers never see SDK
            // types.
            override fun onUpdate(state: QrLoginProgress) = progress(
                when (state) {
                    QrLoginProgress.Starting -> QrCodeLoginStep.Starting
                    is QrLoginProgress.EstablishingSecureChannel -> QrCodeLoginStep.EstablishingSecureChannel(state.checkCodeString)
                    is QrLoginProgress.WaitingForToken -> QrCodeLoginStep.WaitingForToken(state.userCode)
                    QrLoginProgress.Done -> QrCodeLoginStep.Finished
                }
            )
        }
        val session = try {
            // The build and sign-in run on the io dispatcher, and listener receives progress while
            // it runs.
            withContext(coroutineDispatchers.io) { rustMatrixClientFactory.clientBuilder(data.homeserverUrl).buildWithQrCode(data, listener).session() }
        } catch (e: HumanQrLoginException) {
            // Only the SDK's human-facing errors become QrLoginException cases; any other
            // exception reaches the Result unchanged.
            throw when (e) {
                is HumanQrLoginException.Declined -> QrLoginException.Declined
                is HumanQrLoginException.Expired -> QrLoginException.Expired
                is HumanQrLoginException.Unknown -> QrLoginException.Unknown
            }
        }
        addSession(session, "QR_CODE")
    }

    /**
     * Shared by both login paths, so a session is stored the same way whichever one made it.
     */
    private suspend fun addSession(session: Session, loginType: String): SessionId {
        // With a paths factory, sessionPath is the absolute path of the session's file directory,
        // which RustMatrixClientFactory later takes as is. Without one it is the bare user id,
        // e.g. "@a:x", which is resolved later.
        sessionStore.addSession(
            SessionData(
                userId = session.userId,
                deviceId = session.deviceId,
                accessToken = session.accessToken,
                homeserverUrl = session.homeserverUrl,
                loginType = loginType,
                sessionPath = sessionPathsFactory?.create(session.userId)?.fileDirectory?.absolutePath ?: session.userId,
            )
        )
        // Runs only after the store write succeeds, so a failed write leaves the bridge's token
        // unchanged.
        TeamChatAuthBridge.update(session.accessToken)
        return SessionId(session.userId)
    }

    /** The client of a stored session, or a failure when the store has none or the server signed it out. */
    suspend fun restoreSession(sessionId: SessionId): Result<RustMatrixClient> = runCatching {
        // A missing session fails before any client is built.
        val sessionData = sessionStore.getSession(sessionId.value) ?: error("No session stored for $sessionId")
        // The bridge gets the stored token only once create has returned a client.
        rustMatrixClientFactory.create(sessionData).also { TeamChatAuthBridge.update(sessionData.accessToken) }
    }

    private companion object {
        /**
         * Sent as the device name only on password login; the QR code call does not pass it.
         */
        const val DEVICE_NAME = "TeamChat Android"
    }

    /** Metro's factory of this binding, with the providers the DI graph passes. */
    class MetroFactory(
        private val sessionPathsFactory: Provider<SessionPathsFactory>,
        private val coroutineDispatchers: Provider<CoroutineDispatchers>,
        private val sessionStore: Provider<DatabaseSessionStore>,
        private val rustMatrixClientFactory: Provider<RustMatrixClientFactory>,
        private val enterpriseService: Provider<DefaultEnterpriseService>,
        private val featureFlagService: Provider<DefaultFeatureFlagService>,
    ) : Factory<RustMatrixAuthenticationService> {
        /**
         * All six providers go to the DI constructor, which drops the enterprise service and
         * feature flags.
         */
        override fun invoke() = RustMatrixAuthenticationService(
            sessionPathsFactory(), coroutineDispatchers(), sessionStore(), rustMatrixClientFactory(), enterpriseService(),
            featureFlagService(),
        )
    }
}
