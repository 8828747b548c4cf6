package io.element.android.features.teamchatupdate.impl

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.provider.Settings
import io.element.android.libraries.androidutils.system.TeamChatSystemScreen
import io.element.android.libraries.teamchat.apps.TeamChatApkCheck
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppFailure
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppInstaller
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppResolvers
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppRules
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps
import io.element.android.libraries.teamchat.apps.archivePackageInfo
import io.element.android.libraries.teamchat.apps.certificateDigests
import io.element.android.libraries.teamchat.apps.certificatesMatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Downloads work apps into a file, checks that each one is the genuine build,
 * and hands it to the system installer.
 *
 * A download passes only when its size and SHA-256 match where they are known,
 * its package name is the app's own, and its signing certificates match the
 * pinned ones. The download client does not follow redirects on its own; every
 * hop is re-checked against the download's [HostRule] before it is opened.
 */
class DefaultTeamChatWorkAppInstaller(
    private val context: Context,
    internal val appScope: CoroutineScope,
    private val workApps: TeamChatWorkApps,
) : TeamChatWorkAppInstaller {

    private val mutableProgress = MutableStateFlow<Map<String, TeamChatWorkAppProgress>>(emptyMap())
    override val progress: StateFlow<Map<String, TeamChatWorkAppProgress>> = mutableProgress.asStateFlow()

    /** One in-flight install per app – a second tap does not start a second download. */
    internal val jobs = ConcurrentHashMap<String, Job>()

    /** The package installer session each app's install is committed in; -1 before one is opened. */
    val sessionIds = ConcurrentHashMap<String, Int>()

    /**
     * Where one download may go: to any HTTPS host on an allow-list, or to the
     * same scheme, host and port as a base address. A redirect is re-checked
     * against the same rule before it is opened.
     */
    private sealed interface HostRule {
        fun allows(url: HttpUrl): Boolean

        data class Listed(val hosts: List<String>) : HostRule {
            /**
             * Listed hosts are fetched only over HTTPS on port 443; an explicit other port is
             * refused even on an allowed host.
             */
            override fun allows(url: HttpUrl): Boolean =
                url.isHttps && url.port == HTTPS_PORT && TeamChatWorkAppRules.isHostAllowed(url.host, hosts)
        }

        data class SameAs(val base: HttpUrl) : HostRule {
            /**
             * Only scheme, host and port are compared; any path on the base's origin is allowed.
             */
            override fun allows(url: HttpUrl): Boolean =
                url.scheme == base.scheme && url.host == base.host && url.port == base.port
        }
    }

    /**
     * A null failure means the download finished and the bytes are in the file.
     */
    private class Outcome(val failure: TeamChatWorkAppFailure?)

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            // Redirects are followed by [execute], one checked hop at a time.
            .followRedirects(false)
            .followSslRedirects(false)
            // A large download gets no overall call timeout, but a stalled read still times out.
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .callTimeout(0, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * The listener is a single static slot, so the most recently created installer receives all
     * install results.
     */
    init {
        // Install results reported by the system come back to this installer.
        // An installed app leaves the progress map; a refused or abandoned install is a failure.
        TeamChatWorkAppInstallReceiver.listener = { id, _, installed ->
            if (installed) clear(id) else set(id, TeamChatWorkAppProgress.Failed(TeamChatWorkAppFailure.INSTALL_FAILED))
        }
    }

    override fun install(app: TeamChatWorkApp) {
        val id = app.id
        // Play apps install through Google Play, not from here.
        if (app.source is TeamChatWorkApp.Source.Play) return
        // While a job for this app is still active, a repeated install request does nothing.
        if (jobs[id]?.isActive == true) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !context.packageManager.canRequestPackageInstalls()
        ) {
            set(id, TeamChatWorkAppProgress.NeedsPermission)
            // The install stops at NeedsPermission; it is not resumed when the permission is
            // granted, so it has to be started again.
            openInstallPermissionSettings(context)
            return
        }

        set(id, TeamChatWorkAppProgress.Downloading(null))
        // -1 marks that no package installer session has been opened yet for this install.
        sessionIds[id] = -1
        jobs[id] = appScope.launch(Dispatchers.IO) {
            val staged = File(context.cacheDir, "work-${app.id}.apk")
            // A failed check deletes the staged file here; a file that passed is deleted by commit
            // itself, whether the install is accepted or refused.
            val failure = downloadAndCheck(app, staged)?.also { staged.delete() } ?: commit(app, staged)
            if (failure != null) set(id, TeamChatWorkAppProgress.Failed(failure))
        }
    }

    private fun openInstallPermissionSettings(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // The package URI opens the unknown-sources setting for this app instead of the general
        // list.
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
        runCatching {
            // Open on top of the visible activity when there is one.
            val activity = TeamChatSystemScreen.resumedActivity?.get()
                ?.takeIf { !it.isFinishing && !it.isDestroyed }
            if (activity != null) {
                TeamChatSystemScreen.openFrom(activity, intent)
            } else {
                // Starting an activity from a non-activity context requires a new task.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }.onFailure {
            // Failing to open the settings is only logged; the progress stays at NeedsPermission.
            Timber.w("TeamChat: could not open the install permission settings: ${it.javaClass.simpleName}")
        }
    }

    /**
     * Picks up an install still marked Installing when the app comes back: one whose package installer session
     * ([sessionId]) is gone, or was never opened, ended while the app was away, so its progress is cleared.
     */
    internal fun resume(id: String, sessionId: Int?) {
        if (sessionId == null || sessionId == -1 || context.packageManager.packageInstaller.getSessionInfo(sessionId) == null) clear(id)
    }

    override fun clear(id: String) {
        // Removing the entry drops the app from the progress map altogether, rather than setting
        // it to some idle state.
        mutableProgress.update { it - id }
    }

    /** Downloads [app] into [file] and checks it, returning the failure to report or null once it passed. */
    private suspend fun downloadAndCheck(app: TeamChatWorkApp, file: File): TeamChatWorkAppFailure? {
        // An app that breaks the rules fails before any network request is made.
        if (TeamChatWorkAppRules.problem(app) != null) return TeamChatWorkAppFailure.NOT_GENUINE

        val target = when (val source = app.source) {
            is TeamChatWorkApp.Source.Server -> {
                val base = (TeamChatUpdateServer.baseUrl ?: "https://updates.example/teamchat/android/").toHttpUrl()
                val url = base.newBuilder()
                    .addPathSegment("apps")
                    .addPathSegment(source.apkPath)
                    .build()
                Target(url, HostRule.SameAs(base), source.size, source.sha256, source.certSha256)
            }

            is TeamChatWorkApp.Source.Web ->
                resolveWeb(source) ?: return TeamChatWorkAppFailure.NOT_FOUND

            is TeamChatWorkApp.Source.Play -> return TeamChatWorkAppFailure.NOT_FOUND
        }

        when (val failure = download(app.id, target, file)) {
            null -> {}
            else -> return failure
        }
        set(app.id, TeamChatWorkAppProgress.Verifying)

        val size = target.size
        val sha256 = target.sha256
        // A missing size skips the length check; a file that is absent or of the wrong length
        // fails before any hashing.
        val passed = if (file.isFile && (size == null || file.length() == size)) {
            if (sha256 != null) {
                val digest = MessageDigest.getInstance("SHA-256")
                FileInputStream(file).use { input ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        digest.update(buffer, 0, read)
                    }
                }
                // The digest is written as lowercase hex; the comparison ignores case, so an
                // uppercase pinned value also matches.
                val actual = digest.digest().joinToString("") { "%02x".format(it) }
                if (actual.equals(sha256, ignoreCase = true)) {
                    TeamChatApkCheck.Result.OK
                } else {
                    TeamChatApkCheck.Result.HASH_MISMATCH
                }
            } else {
                TeamChatApkCheck.Result.OK
            }
        } else {
            TeamChatApkCheck.Result.HASH_MISMATCH
        }

        if (passed != TeamChatApkCheck.Result.OK) {
            return TeamChatWorkAppFailure.HASH_MISMATCH
        }

        val archiveInfo = context.packageManager.archivePackageInfo(file)
        // The package name is checked before the certificates, so an APK for a different app fails
        // as NOT_GENUINE even if its signer is pinned.
        if (archiveInfo == null || archiveInfo.packageName != app.packageName) {
            return TeamChatWorkAppFailure.NOT_GENUINE
        }
        val (signers, history) = archiveInfo.certificateDigests()
        // This is the only check left for a download with no pinned size and SHA-256, as with
        // DIRECT, GITHUB_RELEASE and REGEX sources.
        if (!certificatesMatch(signers, history, target.certs)) {
            return TeamChatWorkAppFailure.NOT_GENUINE
        }

        return null
    }

    /** A resolved address together with the rule governing where its download may go. */
    private data class Target(
        val url: HttpUrl,
        val allowed: HostRule,
        val size: Long?,
        val sha256: String?,
        val certs: List<String>,
    )

    /**
     * Works out the download address of a web-hosted app from its source.
     *
     * Null when the source does not answer or answers in a shape we do not
     * recognise. Every address found here is checked against the app's allowed
     * hosts before it is used – a hoster that returned someone else's link is
     * refused, not followed.
     */
    private suspend fun resolveWeb(source: TeamChatWorkApp.Source.Web): Target? {
        val page = HostRule.Listed(source.allowedHosts)
        val base = parseUrl(source.url) ?: return null
        val certs = source.certSha256
        return when (source.resolver) {
            // A DIRECT source downloads its address as given, with no size or hash known in
            // advance.
            TeamChatWorkApp.Resolver.DIRECT -> Target(base, page, null, null, certs)

            TeamChatWorkApp.Resolver.MX_ID, TeamChatWorkApp.Resolver.LINK_MINT -> null

            TeamChatWorkApp.Resolver.JSON_URL -> {
                val body = fetchText(base, page, accept = null) ?: return null
                val (link, sha256) = TeamChatWorkAppResolvers.parseJsonUrl(body) ?: return null
                val url = checkedUrl(link, page) ?: return null
                // The SHA-256 comes from the resolver's answer, so the download's hash check is
                // only as strong as that answer.
                Target(url, page, size = null, sha256 = sha256, certs = certs)
            }

            TeamChatWorkApp.Resolver.GITHUB_RELEASE -> {
                val body = fetchText(base, page, accept = "application/vnd.github+json") ?: return null
                // A GitHub release source without an asset suffix cannot be resolved and yields
                // null.
                val url = TeamChatWorkAppResolvers.parseGithubRelease(body, source.assetSuffix ?: return null)
                    ?.let { checkedUrl(it, page) } ?: return null
                Target(url, page, null, null, certs)
            }

            TeamChatWorkApp.Resolver.REGEX -> {
                val body = fetchText(base, page, accept = null) ?: return null
                val url = TeamChatWorkAppResolvers.parseRegex(
                    body = body,
                    linkSuffix = source.linkSuffix ?: return null,
                    allowedHosts = source.allowedHosts,
                )?.let { checkedUrl(it, page) } ?: return null
                Target(url, page, null, null, certs)
            }
        }
    }

    private fun checkedUrl(raw: String, allowed: HostRule.Listed): HttpUrl? =
        parseUrl(raw)?.takeIf { allowed.allows(it) }

    private fun parseUrl(raw: String): HttpUrl? = raw.toHttpUrlOrNull()

    private suspend fun fetchText(url: HttpUrl, allowed: HostRule.Listed, accept: String?): String? =
        try {
            execute(url, allowed, accept) { it.body.string() }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (_: Throwable) {
            null
        }

    /**
     * Issues one GET, refusing any redirect that leaves [allowed] and capping the
     * number of hops. Returns null when a hop is refused, a redirect has no usable
     * location, or the cap is hit.
     */
    private suspend fun <T> execute(
        url: HttpUrl,
        allowed: HostRule,
        accept: String?,
        read: suspend (Response) -> T,
    ): T? {
        var current = url
        // The first request plus up to MAX_REDIRECTS hops: with 8, at most 9 requests are made
        // before giving up.
        repeat(MAX_REDIRECTS + 1) {
            currentCoroutineContext().ensureActive()
            // Every hop, the first one included, is checked against the same rule, so a redirect
            // cannot move the download off the allowed hosts.
            if (!allowed.allows(current)) {
                Timber.w("TeamChat: work app download refused: ${current.host} is not allowed")
                return null
            }
            val request = Request.Builder()
                .url(current)
                .get()
                .apply { if (accept != null) header("Accept", accept) }
                .build()
            // A non-success status is not a redirect, so it is handed to read; each caller decides
            // what such a response means.
            val response = httpClient.newCall(request).execute()
            if (!response.isRedirect) {
                // The response is closed once read returns, on success and on a thrown error
                // alike.
                return response.use { read(it) }
            }
            // A relative Location is resolved against the hop that sent it, not against the first
            // address.
            val next = response.headers["Location"]?.let { response.request.url.resolve(it) }
            response.close()
            // A redirect without a usable Location ends the download as null rather than ending it
            // with the redirect body.
            current = next ?: return null
        }
        Timber.w("TeamChat: work app download: too many redirects")
        return null
    }

    /** Streams [target] into [to], publishing progress as it goes. Null means it finished. */
    private suspend fun download(id: String, target: Target, to: File): TeamChatWorkAppFailure? {
        // A pinned size is the exact cap; otherwise 500 MiB, that is 524,288,000 bytes.
        val cap = target.size ?: APK_MAX_BYTES
        val outcome = try {
            execute(target.url, target.allowed, accept = null) { response ->
                if (!response.isSuccessful) return@execute Outcome(TeamChatWorkAppFailure.NOT_FOUND)

                val body = response.body
                // An unknown length (-1) and a zero length are both treated as not declared, so
                // only the running byte count enforces the cap.
                val declared = body.contentLength().takeIf { it > 0 }
                if (declared != null && declared > cap) return@execute Outcome(TeamChatWorkAppFailure.TOO_LARGE)
                // Progress against what was promised, else what the server reports.
                val total = target.size ?: declared

                var written = 0L
                var lastStep = -1
                to.outputStream().use { out ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            currentCoroutineContext().ensureActive()
                            val read = input.read(buffer)
                            if (read < 0) break
                            written += read
                            // The cap is checked before the write, so the file never holds more
                            // than cap bytes.
                            if (written > cap) return@execute Outcome(TeamChatWorkAppFailure.TOO_LARGE)
                            out.write(buffer, 0, read)

                            // One state write per percent step, not one per buffer.
                            val step = if (total != null) {
                                ((written * 100L) / total).toInt().coerceIn(0, 100)
                            } else {
                                // This differs from the starting lastStep of -1, so an unknown
                                // total publishes one indeterminate state on the first buffer and
                                // none after.
                                PROGRESS_INDETERMINATE
                            }
                            if (step != lastStep) {
                                lastStep = step
                                set(id, TeamChatWorkAppProgress.Downloading(fraction = if (total != null) step / 100f else null))
                            }
                        }
                    }
                }
                Outcome(null)
            }
        } catch (failed: IOException) {
            Timber.w("TeamChat: work app download failed: ${failed.javaClass.simpleName}")
            return TeamChatWorkAppFailure.NETWORK
        }
        // Null from execute means a refused hop, a missing Location or too many redirects; all
        // three are reported as NOT_FOUND.
        return if (outcome == null) TeamChatWorkAppFailure.NOT_FOUND else outcome.failure
    }

    /** Commits the verified [staged] APK through the platform package installer. */
    private fun commit(app: TeamChatWorkApp, staged: File): TeamChatWorkAppFailure? {
        val installer = context.packageManager.packageInstaller
        val sessionId = try {
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
                .apply {
                    setAppPackageName(app.packageName)
                }
            installer.createSession(params)
        } catch (failed: Throwable) {
            Timber.w("TeamChat: cannot open a package installer session: %s", failed.javaClass.simpleName)
            // The staged file is removed here because the finally block below is never reached
            // when the session cannot be created.
            staged.delete()
            return TeamChatWorkAppFailure.INSTALL_FAILED
        }
        // The id stays recorded from creation until the session is committed or refused, and is
        // removed in the finally block.
        sessionIds[app.id] = sessionId

        try {
            installer.openSession(sessionId).use { session ->
                staged.inputStream().use { input ->
                    session.openWrite("work-${app.id}.apk", 0, staged.length()).use { out ->
                        input.copyTo(out)
                        // The written bytes are forced to storage before the session is committed.
                        session.fsync(out)
                    }
                }
                // The session id doubles as the request code, so each session gets its own
                // PendingIntent and status broadcast.
                session.commit(result(app.id, sessionId).intentSender)
            }
            return null
        } catch (failed: Throwable) {
            Timber.w("TeamChat: package installer session refused: %s", failed.javaClass.simpleName)
            runCatching { installer.abandonSession(sessionId) }
            return TeamChatWorkAppFailure.INSTALL_FAILED
        } finally {
            staged.delete()
            sessionIds.remove(app.id)
        }
    }

    /** The broadcast the package installer reports this session's status to. */
    private fun result(id: String, sessionId: Int): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            sessionId,
            // TeamChatWorkAppStatusReceiver reads the app and the session back from these extras.
            Intent(TeamChatWorkAppInstaller.ACTION_INSTALL_RESULT).setPackage(context.packageName)
                .putExtra("teamchat_work_app_id", id).putExtra("teamchat_install_session_id", sessionId),
            // The system fills the status extras into this intent, so it has to be mutable.
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )

    private fun set(id: String, state: TeamChatWorkAppProgress) {
        mutableProgress.update { current ->
            if (current.isEmpty()) Collections.singletonMap(id, state) else current + (id to state)
        }
    }

    private companion object {
        /** The only port a listed host is fetched on. */
        private const val HTTPS_PORT = 443

        /** Redirect hops followed before a download is given up. */
        private const val MAX_REDIRECTS = 8

        /** Size cap for a download whose size is not pinned. */
        private const val APK_MAX_BYTES = 500L * 1024L * 1024L

        private const val PROGRESS_INDETERMINATE = -2
    }
}
