package io.element.android.features.teamchatupdate.impl

import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import androidx.core.content.edit
import androidx.core.content.pm.PackageInfoCompat
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.call.api.CurrentCall
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes

/**
 * Runs the whole update flow: get the manifest (the stable one, or the beta
 * one if beta is chosen and it is newer), pick the right APK, download it
 * (resuming any partial download) and install it.
 *
 * Two kinds of checks:
 * - A background check: downloads quietly, only installs when the app is
 *   not in use (not in the foreground, no call).
 * - A manual check: the user chose it, so it installs as soon as the APK is
 *   ready - the installer itself still asks for confirmation - or tells the
 *   user it is up to date.
 *
 * It never installs unless the APK is for this app, has the version the
 * manifest promises, matches the manifest checksum, and is signed like the
 * installed app. When the signers cannot be read, Android still checks them
 * while installing.
 */
class TeamChatUpdateChecker(
    private val context: Context,
    private val buildMeta: BuildMeta,
    private val installer: TeamChatUpdateInstaller,
    internal val notifier: TeamChatUpdateNotifier,
    private val appForegroundStateService: DefaultAppForegroundStateService,
    private val currentCallService: DefaultCurrentCallService,
    private val availableUpdateStore: TeamChatAvailableUpdateStore,
    private val betaUpdatesStore: TeamChatBetaUpdatesStore,
) {
    /** The downloaded and verified APK, with the manifest it belongs to. */
    private class PreparedUpdate(
        val file: File,
        val manifest: TeamChatUpdateManifest,
    )

    private val preferences by lazy {
        context.getSharedPreferences("teamchat_update", Context.MODE_PRIVATE)
    }

    /**
     * The last install submission this process saw: the version that was
     * submitted, and when. Keeps a quick recheck from asking a second time.
     */
    @Volatile
    private var lastSubmittedInstall: Pair<Long, Long>? = null

    // Never prepare two updates at once: two checks could fight over the
    // same file.
    private val mutex = Mutex()

    // Lazy: only created when first needed.
    private val httpClient: OkHttpClient by lazy { createHttpClient() }

    private val manifestSource by lazy { TeamChatUpdateManifestSource(httpClient = httpClient) }

    /**
     * Runs one check. Failures are logged and returned, not thrown
     * (cancellation still is).
     *
     * [isManualCheck] means the user asked right now. Such a check installs
     * as soon as the APK is ready, with no quiet period: the installer asks
     * for confirmation itself.
     *
     * A background check downloads quietly and only installs when the app
     * is not in use, waiting at most [maxWaitBeforeInstall].
     */
    suspend fun checkForUpdate(isManualCheck: Boolean = false, maxWaitBeforeInstall: Duration = 0.milliseconds): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Only preparation is serialized. Waiting and installing happen outside the lock, so a
            // manual check blocks only while another check downloads.
            val preparedUpdate = mutex.withLock { prepareUpdate(isManualCheck = isManualCheck) }
                ?: return@withContext Result.success(Unit)

            if (isManualCheck) {
                // The user asked to update now: hand over to the system
                // installer, which asks for confirmation.
                if (submitInstall(preparedUpdate, isManualCheck = true)) {
                    // The toast appears only when the installer accepted the APK.
                    notifier.showToast(
                        notifier.context.getString(
                            R.string.teamchat_update_installing,
                            preparedUpdate.manifest.versionName,
                        )
                    )
                }
                return@withContext Result.success(Unit)
            }

            val isFree = waitUntilNotInUse(maxWaitBeforeInstall)
            if (isFree) {
                // Only background installs are deduplicated: a manual check always submits again.
                if (wasJustSubmitted(preparedUpdate)) {
                    Timber.d("The installation of this update was already submitted")
                } else {
                    submitInstall(preparedUpdate, isManualCheck = false)
                }
            } else {
                Timber.d("TeamChat is in use, the update will be installed later")
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            // This is rethrown so that cancellation propagates instead of being returned as a
            // failure.
            throw e
        } catch (e: Exception) {
            Timber.w(e, "TeamChat update check failed")
            // Unlike other failures, a wrong signature produces a notification even on background
            // checks.
            if (e is TeamChatUpdateNotGenuineException) {
                val notifierContext = notifier.context
                val message = notifierContext.getString(R.string.teamchat_update_not_genuine)
                if (isManualCheck) notifier.showToast(message)
                // With no launch intent for this package, no notification is shown, only the
                // optional toast.
                notifierContext.packageManager.getLaunchIntentForPackage(notifierContext.packageName)?.let { launch ->
                    // The notification opens the app itself, not the download.
                    notifier.notify(
                        NOT_GENUINE_NOTIFICATION_ID,
                        notifierContext.getString(R.string.teamchat_update_not_genuine_title),
                        message,
                        PendingIntent.getActivity(
                            notifierContext,
                            NOT_GENUINE_NOTIFICATION_ID,
                            launch,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                        ),
                    )
                }
            } else if (isManualCheck) {
                notifier.showToast(notifier.context.getString(R.string.teamchat_update_check_failed))
            }
            Result.failure(e)
        }
    }

    /**
     * Fetches the stable manifest and, if beta updates are on, the beta one,
     * determines the update to offer and the one to apply automatically, and
     * shares the result with the available update store.
     *
     * A failed beta fetch is treated as "no beta".
     */
    private suspend fun fetchUpdatePlan(): Pair<TeamChatUpdatePlan, TeamChatUpdateManifestSource.Manifests> {
        val isDebug = buildMeta.buildType == BuildType.DEBUG
        val updateBaseUrl = (TeamChatUpdateServer.baseUrl ?: UPDATE_BASE_URL).toHttpUrl()
        // The beta setting is read on the store's own dispatcher.
        val isBetaEnabled = withContext(betaUpdatesStore.storageDispatcher) { betaUpdatesStore.isEnabled.value }
        val fileName = manifestFileName(isDebug = isDebug, isBeta = false)
        val url = updateBaseUrl.resolve(fileName) ?: error("Invalid update URL")

        // A missing stable manifest fails the whole check, while a missing beta one only means "no
        // beta".
        val stable1 = manifestSource.fetchManifest(url) ?: error("Could not get $fileName: HTTP 404")
        val stable = TeamChatUpdateManifestSource.Fetched(stable1, url)
        val fetchedBeta: TeamChatUpdateManifestSource.Fetched? = if (isBetaEnabled) {
            val betaUrl = updateBaseUrl.resolve(manifestFileName(isDebug = isDebug, isBeta = true))
                ?: error("Invalid update URL")
            // Errors are caught here so that a broken beta file never blocks stable updates.
            val betaResult = try {
                Result.success(
                    manifestSource.fetchManifest(betaUrl)
                        ?.let { TeamChatUpdateManifestSource.Fetched(it, betaUrl) }
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
            betaResult
                .onFailure { Timber.w(it, "TeamChat: could not read the beta update file") }
                .getOrNull()
                .also { if (it == null) Timber.d("TeamChat: no beta update") }
        } else null

        // This reads only the version code, so no signing flags are needed here.
        val installedVersionCode = PackageInfoCompat.getLongVersionCode(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
        )
        // An insane stable manifest stops the check, while an insane beta is only logged and
        // dropped below.
        val insanity = stable.manifest.insanityReason(installedVersionCode)
        if (insanity != null) {
            error("update file ignored: $insanity")
        }
        val betaRejected = fetchedBeta?.let {
            it.manifest.insanityReason(installedVersionCode)?.also { reason -> Timber.w("TeamChat: beta update file ignored: $reason") }
        }
        val beta: TeamChatUpdateManifestSource.Fetched? = if (betaRejected != null) null else fetchedBeta

        val manifests = TeamChatUpdateManifestSource.Manifests(stable, beta)
        // The installed version code is divided by ten before it is compared with manifest version
        // codes, so an installed 1234 counts as 123, and only a manifest versionCode of 124 or
        // more is an update.
        val installedVersion = installedVersionCode / 10L
        val stableCandidate = TeamChatUpdateCandidate(stable.manifest, false)
            .takeIf { it.manifest.versionCode > installedVersion }
        // Only the stable manifest can make an update required.
        val betaCandidate = beta?.manifest
            ?.copy(minVersionCode = null)
            ?.takeIf { it.versionCode > installedVersion }
            ?.let { TeamChatUpdateCandidate(it, true) }
        // On equal version codes maxByOrNull keeps the first element, so the stable candidate wins
        // over a beta of the same version.
        val offered = listOfNotNull(stableCandidate, betaCandidate)
            .maxByOrNull { it.manifest.versionCode }
        // A minimum at or below the installed version makes nothing required.
        val requiredMinVersionCode = stable.manifest.minVersionCode?.takeIf { it > installedVersion }
        val plan = TeamChatUpdatePlan(offered, stableCandidate, requiredMinVersionCode)

        if (offered == null) {
            availableUpdateStore.onUpToDate()
            Timber.d("TeamChat is up to date")
        } else {
            Timber.i("TeamChat update available: ${offered.manifest.versionName}${if (offered.isBeta) " (beta)" else ""}")
            val offeredManifest = offered.manifest
            val isBeta = offered.isBeta
            // Preferences and flows are updated under one lock on the store, so that other writers
            // holding the same lock never see them half changed.
            synchronized(availableUpdateStore) {
                availableUpdateStore.isChangedByCheck = true
                availableUpdateStore.preferences.edit {
                    putLong("available_version_code", offeredManifest.versionCode)
                    putString("available_version_name", offeredManifest.versionName)
                    // 0 is stored as "nothing required".
                    putLong("required_min_version_code", requiredMinVersionCode ?: 0L)
                    putBoolean("available_is_beta", isBeta)
                }
                availableUpdateStore.isAvailableUpdateBeta = isBeta
                availableUpdateStore.mutableAvailableUpdate.value = offeredManifest.versionName
                // A required update shows the offered version's name, which can be newer than the
                // minimum.
                availableUpdateStore.mutableRequiredUpdate.value =
                    if (requiredMinVersionCode == null) null else offeredManifest.versionName
            }
        }

        return Pair(plan, manifests)
    }

    /**
     * Finds the update to fetch, downloads and verifies it, or returns null
     * if there is nothing to do.
     *
     * Automatic checks only apply the stable update: a beta installs only
     * when the user asks for it with a manual check.
     */
    private suspend fun prepareUpdate(isManualCheck: Boolean): PreparedUpdate? {
        val fetchResult = fetchUpdatePlan()
        val plan = fetchResult.first
        val manifests = fetchResult.second

        val base = plan.offered ?: run {
            if (isManualCheck) {
                notifier.showToast(notifier.context.getString(R.string.teamchat_update_up_to_date, buildMeta.versionName))
            }
            return null
        }

        // The elvis binds only to the else branch. A manual check takes whatever is offered, beta
        // included, while an automatic check takes only the stable candidate and stops when only a
        // beta is newer.
        val offered = if (isManualCheck) base else plan.automatic ?: run {
            Timber.d("TeamChat: a beta is available, it installs when the user asks for it")
            return null
        }

        val preferred = offered.manifest
        // The Fetched wrapper is used only for its URL, which relative APK URLs resolve against.
        // The version and APK list come from preferred, the candidate's possibly modified copy.
        val offeredManifest = if (offered.isBeta) {
            manifests.beta ?: error("No beta update file")
        } else {
            manifests.stable
        }
        val downloadUrl = offeredManifest.url
        // SUPPORTED_ABIS lists the device's ABIs in preference order, so the most preferred ABI
        // with an APK wins, and "universal" is only the fallback.
        val apk = Build.SUPPORTED_ABIS.toList().firstNotNullOfOrNull { preferred.apks[it] }
            ?: preferred.apks["universal"]
            ?: error("The update file has no APK for this device")

        // After a failed download, automatic checks wait before trying again.
        if (!isManualCheck) {
            val lastFailedDownload = preferences.getLong(LAST_FAILED_DOWNLOAD_KEY, 0L)
            // A stored 0 means no failure, so the check goes ahead. A stored time later than now
            // also gives a difference under the interval, so it counts as recent.
            if (System.currentTimeMillis() - lastFailedDownload < FAILED_DOWNLOAD_RETRY_INTERVAL_MS) {
                Timber.d("The last download of ${preferred.versionName} failed recently, waiting before trying again")
                return null
            }
        }

        val file = download(downloadUrl, preferred, apk) {
            notifier.showProgress(isManualCheck, this, preferred)
        }

        val packageManager = context.packageManager
        val archivePackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Certificates are requested too, because signers() needs them from the archive.
            packageManager.getPackageArchiveInfo(file.path, PackageManager.PackageInfoFlags.of(signingFlags().toLong()))
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageArchiveInfo(file.path, signingFlags())
        }
        if (archivePackageInfo == null) {
            error("The downloaded file is not a valid APK")
        } else if (archivePackageInfo.packageName != context.packageName) {
            error("The APK is for another app: ${archivePackageInfo.packageName}")
        } else if (PackageInfoCompat.getLongVersionCode(archivePackageInfo) / 10L != preferred.versionCode) {
            error("The APK version does not match update.json")
        }

        // The update must be signed like the installed app, or with a key
        // that the installed key was rotated to.
        val installedSigners = try {
            Result.success(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(signingFlags().toLong()))
                } else {
                    @Suppress("DEPRECATION")
                    context.packageManager.getPackageInfo(context.packageName, signingFlags())
                }.signers()
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }.onFailure { Timber.w(it, "TeamChat: could not read the signing certificate of the app") }.getOrNull()
        val archiveSigners = archivePackageInfo.signers()
        // The branch order matters. Unreadable signers on either side give UNKNOWN before any
        // comparison, and only two non-empty sets can give NOT_GENUINE.
        val check = when {
            // No own signer information: warn, but do not block updates.
            installedSigners == null || installedSigners.current.isEmpty() -> TeamChatSignerCheck.UNKNOWN
            // The archive's signers could not be read: Android checks them
            // while installing.
            archiveSigners == null || archiveSigners.current.isEmpty() -> TeamChatSignerCheck.UNKNOWN
            // Same signers
            archiveSigners.current == installedSigners.current -> TeamChatSignerCheck.GENUINE
            // Key rotation
            installedSigners.current.size == 1 &&
                archiveSigners.current.size == 1 &&
                archiveSigners.lineage.contains(installedSigners.current.single()) -> TeamChatSignerCheck.GENUINE
            else -> TeamChatSignerCheck.NOT_GENUINE
        }
        when (check) {
            TeamChatSignerCheck.GENUINE -> Timber.d("TeamChat: the update is signed with the TeamChat key")
            TeamChatSignerCheck.NOT_GENUINE -> {
                // Delete it, or the next check would find it with a matching
                // checksum and use it again.
                file.delete()
                // Not a failed download, but it must not be downloaded again
                // right away.
                preferences.edit { putLong(LAST_FAILED_DOWNLOAD_KEY, System.currentTimeMillis()) }
                throw TeamChatUpdateNotGenuineException("The downloaded APK is not signed like the installed app")
            }
            TeamChatSignerCheck.UNKNOWN -> Timber.w("TeamChat: the signing certificate of the update could not be read, Android checks it while installing")
        }
        return PreparedUpdate(file, preferred)
    }

    /** Refreshes the update that the UI shows as available. */
    suspend fun refreshAvailableUpdate(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            fetchUpdatePlan()
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Gives the downloaded APK to the system installer. Returns whether it
     * accepted it, and remembers the submission.
     */
    private fun submitInstall(update: PreparedUpdate, isManualCheck: Boolean): Boolean {
        val submitted = installer.install(update.file, update.manifest.versionName, isManualCheck)
        // The time is recorded only when the installer accepted the submission, so a refused one
        // can be retried at once.
        if (submitted) lastSubmittedInstall = update.manifest.versionCode to System.currentTimeMillis()
        return submitted
    }

    /**
     * Waits, up to [maxWait], until the app is not in use: not in the
     * foreground, not in a call, not sharing a live location and not syncing
     * a notification event, and stays so for [QUIET_PERIOD]. Returns whether
     * this happened, false if it timed out.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun waitUntilNotInUse(maxWait: Duration): Boolean {
        // Six flows are needed, more than the five the typed combine overloads take, so three of
        // them are folded into one boolean first.
        val notInUse = combine(
            appForegroundStateService.isInForeground,
            appForegroundStateService.isInCall,
            appForegroundStateService.hasRingingCall,
        ) { inForeground, inCall, hasRingingCall ->
            !inForeground && !inCall && !hasRingingCall
        }
        val free = combine(
            notInUse,
            appForegroundStateService.isSharingLiveLocation,
            appForegroundStateService.isSyncingNotificationEvent,
            currentCallService.currentCall,
        ) { idle, isSharingLiveLocation, isSyncingNotificationEvent, currentCall ->
            idle &&
                !isSharingLiveLocation &&
                !isSyncingNotificationEvent &&
                currentCall == CurrentCall.None
        }
        // withTimeoutOrNull returns null at once for a zero or negative wait, so with the default
        // maxWaitBeforeInstall of zero a background check never installs.
        return withTimeoutOrNull(maxWait) {
            free
                .transformLatest { isFree ->
                    if (isFree) {
                        delay(QUIET_PERIOD)
                        emit(true)
                    }
                }
                .first()
        } ?: false
    }

    /**
     * Whether the installation of this version was submitted in the last ten
     * minutes, so that a quick recheck does not open a second install dialog.
     */
    private fun wasJustSubmitted(update: PreparedUpdate): Boolean {
        // The record lives in memory, so a new process always submits again.
        val (versionCode, at) = lastSubmittedInstall ?: return false
        return versionCode == update.manifest.versionCode &&
            System.currentTimeMillis() - at < 10.minutes.inWholeMilliseconds
    }

    /**
     * Downloads the APK into a private cache file and verifies it against
     * the manifest checksum. An interrupted download is kept as a partial
     * file, so the next run continues from where it stopped.
     *
     * A checksum mismatch deletes the partial file and is recorded as a
     * failed download, which makes automatic checks wait (see
     * [prepareUpdate]).
     */
    private suspend fun download(downloadUrl: HttpUrl, preferred: TeamChatUpdateManifest, apk: TeamChatUpdateApk, onDownloading: () -> Unit): File {
        val updateDir = File(context.cacheDir, UPDATE_DIR_NAME).apply { mkdirs() }
        val target = File(updateDir, "TeamChat-${preferred.versionCode}.apk")
        val partial = File(updateDir, "${target.name}.part")
        // This also deletes partial files of other versions, so switching versions throws away
        // their progress.
        updateDir.listFiles()?.filterNot { it == target || it == partial }?.forEach {
            // Only one version is ever needed.
            it.delete()
        }

        // A complete file that matches is reused without any network request.
        if (target.exists() && target.sha256Hex().equals(apk.sha256, ignoreCase = true)) {
            // Already downloaded
            return target
        }

        val offeredUrl = downloadUrl.resolve(apk.url) ?: error("Invalid APK URL in update.json")

        onDownloading()
        // A partial file of zero length is downloaded from the start, with no Range header.
        val startedSize = if (partial.exists()) partial.length() else 0L
        val request = Request.Builder()
            .url(offeredUrl)
            .apply {
                if (startedSize > 0) {
                    // Resume the partial download
                    header("Range", "bytes=$startedSize-")
                }
            }
            .build()
        httpClient.newCall(request).execute().use { response ->
            val body = response.body
            when (response.code) {
                HttpURLConnection.HTTP_OK -> {
                    // A full body means the server decided it cannot resume: start over
                    partial.outputStream().use { out -> body.byteStream().copyToCancellable(out) }
                }
                HttpURLConnection.HTTP_PARTIAL -> {
                    // Append mode adds the requested range after the bytes already on disk.
                    FileOutputStream(partial, true).use { out -> body.byteStream().copyToCancellable(out) }
                }
                // 416 means the requested range starts at or past the end of the file. The partial
                // file is taken as complete, and the checksum below decides whether it is.
                416 -> {
                    // There is nothing more to download: the partial file is
                    // already whole
                }
                else -> error("Could not download the APK: HTTP ${response.code}")
            }
        }

        // The checksum covers the whole file, resumed parts included, so a bad partial is caught
        // here and the next attempt starts from scratch.
        if (partial.sha256Hex().equals(apk.sha256, ignoreCase = true)) {
            if (!partial.renameTo(target)) {
                error("Could not save the downloaded APK")
            }
            return target
        }

        // The next download starts from scratch.
        partial.delete()
        // This is recorded for manual checks too, so a failed manual download also makes the next
        // automatic checks wait six hours.
        preferences.edit { putLong(LAST_FAILED_DOWNLOAD_KEY, System.currentTimeMillis()) }
        error("The downloaded APK does not match the checksum in update.json")
    }

    companion object {
        private const val UPDATE_BASE_URL = "https://updates.example/teamchat/android/"

        // Cache directory of the downloads.
        private const val UPDATE_DIR_NAME = "teamchat-update"

        /**
         * The same value serves as notification id and PendingIntent request code, so a repeat
         * notice replaces the previous one and FLAG_UPDATE_CURRENT refreshes its intent.
         */
        private const val NOT_GENUINE_NOTIFICATION_ID = 2124726276

        // How long the app must stay unused before an automatic install.
        private val QUIET_PERIOD = 2.minutes

        /** The certificate flags matching the current Android version. */
        private val signingFlags: () -> Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                { PackageManager.GET_SIGNING_CERTIFICATES }
            } else {
                { @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES }
            }

        private const val LAST_FAILED_DOWNLOAD_KEY = "last_failed_download"

        // How long automatic checks wait after a failed download.
        private val FAILED_DOWNLOAD_RETRY_INTERVAL_MS = 6.hours.inWholeMilliseconds

        /**
         * Debug builds read their own manifests, so they never pick up release updates.
         */
        private fun manifestFileName(isDebug: Boolean, isBeta: Boolean): String = when {
            isDebug && isBeta -> "update-debug-beta.json"
            isDebug -> "update-debug.json"
            isBeta -> "update-beta.json"
            else -> "update.json"
        }

        /** Copies like [InputStream.copyTo], but stops when the coroutine is cancelled. */
        private suspend fun InputStream.copyToCancellable(out: OutputStream) {
            // Cancellation is checked between 64 KiB chunks. A read that is already blocked is not
            // interrupted, and partial bytes written so far stay on disk for resuming.
            val buffer = ByteArray(64 * 1024)
            while (true) {
                currentCoroutineContext().ensureActive()
                val read = read(buffer)
                if (read < 0) break
                out.write(buffer, 0, read)
            }
        }

        /** The SHA-256 fingerprint of the certificate, as hex. */
        private fun Signature.fingerprint(): String =
            MessageDigest.getInstance("SHA-256").digest(toByteArray()).joinToString("") { "%02x".format(it) }

        private fun PackageInfo.signers(): TeamChatSigners? {
            val signers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // No signing info means the certificates are out of reach:
                // updates keep working, Android checks them while installing.
                val signingInfo = signingInfo ?: return null
                // With several signers there is no history, so the lineage stays empty and the
                // rotation branch can never match.
                if (signingInfo.hasMultipleSigners()) {
                    TeamChatSigners((signingInfo.apkContentsSigners ?: emptyArray()).map { it.fingerprint() }.toSet())
                } else {
                    // The last certificate of the history is the current one,
                    // the whole history is the lineage.
                    val history = (signingInfo.signingCertificateHistory ?: emptyArray()).map { it.fingerprint() }
                    // A history of [A, B] gives current {B} and lineage {A, B}, so an installed
                    // app signed with A accepts an update signed with B.
                    TeamChatSigners(history.lastOrNull()?.let { setOf(it) } ?: emptySet(), history.toSet())
                }
            } else {
                // Before API 28 there is no history, so only an exact match of the signature sets
                // passes.
                @Suppress("DEPRECATION")
                TeamChatSigners((signatures ?: emptyArray()).map { it.fingerprint() }.toSet())
            }
            // No certificates at all is "unknown", not a mismatch: only two
            // non-empty sets actually disagree.
            return signers.takeUnless { it.current.isEmpty() }
        }
    }

    class MetroFactory(
        private val context: Provider<Context>,
        private val buildMeta: Provider<BuildMeta>,
        private val installer: Provider<TeamChatUpdateInstaller>,
        private val notifier: Provider<TeamChatUpdateNotifier>,
        private val appForegroundStateService: Provider<DefaultAppForegroundStateService>,
        private val currentCallService: Provider<DefaultCurrentCallService>,
        private val availableUpdateStore: Provider<TeamChatAvailableUpdateStore>,
        private val betaUpdatesStore: Provider<TeamChatBetaUpdatesStore>,
    ) : Factory<TeamChatUpdateChecker> {
        override fun invoke(): TeamChatUpdateChecker = newInstance(
            context.invoke(),
            buildMeta.invoke(),
            installer.invoke(),
            notifier.invoke(),
            appForegroundStateService.invoke(),
            currentCallService.invoke(),
            availableUpdateStore.invoke(),
            betaUpdatesStore.invoke(),
        )

        companion object {
            fun create(
                context: Provider<Context>,
                buildMeta: Provider<BuildMeta>,
                installer: Provider<TeamChatUpdateInstaller>,
                notifier: Provider<TeamChatUpdateNotifier>,
                appForegroundStateService: Provider<DefaultAppForegroundStateService>,
                currentCallService: Provider<DefaultCurrentCallService>,
                availableUpdateStore: Provider<TeamChatAvailableUpdateStore>,
                betaUpdatesStore: Provider<TeamChatBetaUpdatesStore>,
            ) = MetroFactory(context, buildMeta, installer, notifier, appForegroundStateService, currentCallService, availableUpdateStore, betaUpdatesStore)

            fun newInstance(
                context: Context,
                buildMeta: BuildMeta,
                installer: TeamChatUpdateInstaller,
                notifier: TeamChatUpdateNotifier,
                appForegroundStateService: DefaultAppForegroundStateService,
                currentCallService: DefaultCurrentCallService,
                availableUpdateStore: TeamChatAvailableUpdateStore,
                betaUpdatesStore: TeamChatBetaUpdatesStore,
            ) = TeamChatUpdateChecker(
                context,
                buildMeta,
                installer,
                notifier,
                appForegroundStateService,
                currentCallService,
                availableUpdateStore,
                betaUpdatesStore,
            )
        }
    }
}
