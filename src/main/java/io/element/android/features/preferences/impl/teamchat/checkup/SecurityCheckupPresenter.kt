/*
 * Builds the state for a security checkup screen by turning many live settings and device signals
 * into one list of rated rows, a score and an overall status. Each row is rated GOOD, IMPROVE or
 * IMPORTANT, or marked INFO when it only reports a number. Sources are collected as Compose state,
 * so any change recomposes and rebuilds the whole list. A row whose source has not yet produced a
 * value is left out rather than shown with a guess. The returned event sink lets the screen re-run
 * the device checks or ask for an update check.
 */
package io.element.android.features.preferences.impl.teamchat.checkup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import io.element.android.features.lockscreen.api.LockScreenService
import io.element.android.features.lockscreen.impl.TeamChatLockProtection
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckup.Status
import io.element.android.features.preferences.impl.teamchat.connection.TeamChatConnectionLabel
import io.element.android.features.preferences.impl.teamchat.connection.label
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.encryption.BackupState
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.libraries.teamchat.TeamChatAutoWipeOption
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatConnectionGuard
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatVerifiedContacts
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps
import io.element.android.libraries.teamchat.devicecheck.DefaultTeamChatDeviceSafety
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.collections.immutable.toImmutableList
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * Holds no state of its own beyond its injected sources; all per-screen state lives inside the
 * composition that calls present().
 */
class SecurityCheckupPresenter(
    private val matrixClient: RustMatrixClient,
    private val lockScreenService: LockScreenService,
    private val lockProtection: TeamChatLockProtection,
    private val updater: DefaultTeamChatUpdater,
    private val securityLevel: DefaultTeamChatSecurityLevel,
    private val verifiedContacts: TeamChatVerifiedContacts,
    private val deviceApi: DefaultTeamChatDeviceApi,
    private val autoWipe: DefaultTeamChatAutoWipe,
    private val disguise: DefaultTeamChatDisguise,
    private val recoveryKeyStore: DefaultTeamChatRecoveryKeyStore,
    private val workApps: TeamChatWorkApps,
    private val deviceSafety: DefaultTeamChatDeviceSafety,
) : Presenter<SecurityCheckupState> {

    @Composable
    override fun present(): SecurityCheckupState {
        val encryption = matrixClient.encryptionService
        // Wrapping the flow in remember keeps one flow across recompositions. The null start value
        // means the PIN row stays hidden until the first emission.
        val pinSet by remember { lockScreenService.isPinSet() }.collectAsState(null)
        val recoveryState by encryption.recoveryStateStateFlow.collectAsState()
        val backupState by encryption.backupStateStateFlow.collectAsState()
        // The session id is read once inside remember. Every emission of the store's version
        // re-asks has() for that session, and distinctUntilChanged drops repeats, so a version
        // bump that leaves the answer unchanged causes no recomposition.
        val hasRecoveryKey by remember {
            val sessionId = matrixClient.sessionId
            recoveryKeyStore.version.map { recoveryKeyStore.has(sessionId) }.distinctUntilChanged()
        }.collectAsState(null)
        val available by updater.availableUpdate.collectAsState()
        val required by updater.requiredUpdate.collectAsState()
        val teamChatLevel by securityLevel.level.collectAsState()
        val autoLockOn by remember { lockProtection.isAutoLockOn }.collectAsState(null)
        val duressEnabled by remember { lockProtection.isDuressEnabled }.collectAsState(null)
        val verifiedCount by verifiedContacts.verifiedCount.collectAsState()
        val brokenCount by verifiedContacts.brokenCount.collectAsState()
        val wipeMode by autoWipe.option.collectAsState()
        val disguiseIcon by disguise.current.collectAsState()
        val vpnStatus by remember { TeamChatConnectionGuard.status }.collectAsState(null)
        val apps by workApps.apps.collectAsState()
        val installed by workApps.installed.collectAsState()
        // LaunchedEffect(Unit) runs once when this composition starts, not on every recomposition,
        // so the installed-apps refresh happens once per visit.
        LaunchedEffect(Unit) { workApps.refresh() }
        // Seeds the collected state with the report's current value, so rows can appear on the
        // first frame if a report already exists.
        val safety by deviceSafety.report.collectAsState(deviceSafety.report.value)
        // Kept for handleEvent, whose refresh must run in a coroutine tied to this composition.
        val coroutineScope = rememberCoroutineScope()
        LaunchedEffect(Unit) { deviceSafety.refresh() }
        // Asks for the device list once. A failed call gives null through getOrNull and hides the
        // signed-in phones row, while a successful call gives the number of devices.
        val signedInPhones by produceState<Int?>(initialValue = null) {
            value = deviceApi.listDevices(matrixClient.sessionId.value).getOrNull()?.size
        }

        val items = ArrayList<SecurityCheckup.Item>()

        val vpnLabel = vpnStatus?.let { label(it) }

        if (pinSet != null) {
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.PIN,
                if (pinSet == true) Status.GOOD else Status.IMPORTANT,
            )
        }
        // A server-side ENABLED state only counts as good if a key is also stored locally for this
        // session. For example, ENABLED with no stored key gives false and an IMPORTANT row.
        // DISABLED or INCOMPLETE fail whatever the store says.
        val recoveryKeyOk = hasRecoveryKey?.let { has ->
            when (recoveryState) {
                RecoveryState.UNKNOWN, RecoveryState.WAITING, RecoveryState.WAITING_FOR_SYNC -> null // Indeterminate; skip.
                RecoveryState.ENABLED -> has
                RecoveryState.DISABLED, RecoveryState.INCOMPLETE -> false
            }
        }
        if (recoveryKeyOk != null) {
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.RECOVERY_KEY,
                if (recoveryKeyOk) Status.GOOD else Status.IMPORTANT,
            )
        }
        // Only WAITING_FOR_SYNC hides the row. UNKNOWN and DISABLING rate IMPROVE, and every other
        // backup state rates GOOD.
        val backupEnabled = when (backupState) {
            BackupState.WAITING_FOR_SYNC -> null // Indeterminate; skip.
            BackupState.UNKNOWN, BackupState.DISABLING -> false
            else -> true
        }
        if (backupEnabled != null) {
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.CHAT_BACKUP,
                if (backupEnabled) Status.GOOD else Status.IMPROVE,
            )
        }
        // Always present. A required update outranks an optional one, so having both gives
        // IMPORTANT.
        items += SecurityCheckup.Item(
            SecurityCheckup.Check.APP_UP_TO_DATE,
            when {
                required != null -> Status.IMPORTANT
                available != null -> Status.IMPROVE
                else -> Status.GOOD
            },
        )
        // Only the STANDARD level asks for improvement; any other non-null level rates GOOD.
        if (teamChatLevel != null) {
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.SECURITY_LEVEL,
                if (teamChatLevel == TeamChatSecurityLevel.Level.STANDARD) Status.IMPROVE else Status.GOOD,
            )
        }
        // No VPN row while offline; the first two labels are safe, the fourth is flagged.
        if (vpnLabel != null && vpnLabel != TeamChatConnectionLabel.OFFLINE) {
            // Ratings go by the label's enum position: positions 0 and 1 give GOOD, 3 gives
            // IMPORTANT, and any other position that is not OFFLINE gives IMPROVE.
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.VPN,
                when (vpnLabel.ordinal) {
                    0, 1 -> Status.GOOD
                    3 -> Status.IMPORTANT
                    else -> Status.IMPROVE
                },
            )
        }
        if (autoLockOn != null) {
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.AUTO_LOCK,
                if (autoLockOn == true) Status.GOOD else Status.IMPROVE,
            )
        }

        // Device health — why someone may be watching.
        val hs = safety
        // All four device-health rows depend on one report, so they appear or vanish together.
        if (hs != null) {
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.PHONE_INTEGRITY,
                when {
                    // Tamper signs outrank the emulator flag: an emulator with tamper signs still
                    // rates IMPORTANT.
                    hs.tamperSigns.isNotEmpty() -> Status.IMPORTANT
                    hs.isEmulator -> Status.IMPROVE
                    else -> Status.GOOD
                },
            )
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.USB_DEBUGGING,
                when {
                    // USB debugging outranks developer mode, so both being on rates IMPORTANT, and
                    // developer mode alone rates IMPROVE.
                    hs.isUsbDebuggingOn -> Status.IMPORTANT
                    hs.isDeveloperModeOn -> Status.IMPROVE
                    else -> Status.GOOD
                },
            )
            // Any reported keyboard is flagged, and its label goes into the row's detail.
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.KEYBOARD,
                if (hs.keyboard != null) Status.IMPORTANT else Status.GOOD,
                detail = hs.keyboard?.label,
            )
            // A screen reader can see or speak whatever's on screen, so any reported one is flagged.
            val screenReaders = hs.screenReaders
            // With readers labelled A and B, count is 2 and detail is "A, B". With none, the
            // joined string is empty, takeIf turns it into a null detail, and the row rates GOOD.
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.SCREEN_READERS,
                if (screenReaders.isEmpty()) Status.GOOD else Status.IMPORTANT,
                count = screenReaders.size,
                detail = screenReaders.joinToString(", ") { it.label }.takeIf { it.isNotEmpty() },
            )
        }

        // Actionable rows leading first; informational ones below.
        items += SecurityCheckup.Item(
            SecurityCheckup.Check.VERIFIED_CONTACTS,
            when {
                // A broken verification outranks any number of verified contacts. With no broken
                // and no verified contacts, the row asks for improvement. The count shows verified
                // contacts only.
                brokenCount > 0 -> Status.IMPORTANT
                verifiedCount > 0 -> Status.GOOD
                else -> Status.IMPROVE
            },
            count = verifiedCount.toInt(),
        )
        // Informational rows.
        if (signedInPhones != null) {
            // The non-null check above is on a delegated state property, which is why the value
            // needs !! here.
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.SIGNED_IN_PHONES,
                Status.INFO,
                count = signedInPhones!!,
            )
        }
        // Encodes the on/off setting as a count of 1 or 0, so it fits the row's numeric field.
        if (duressEnabled != null) {
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.PANIC_PIN,
                Status.INFO,
                count = if (duressEnabled == true) 1 else 0,
            )
        }
        // Always present, with count taken from the selected option's days.
        items += SecurityCheckup.Item(
            SecurityCheckup.Check.AUTO_ERASE,
            Status.INFO,
            count = (wipeMode as TeamChatAutoWipeOption).days,
        )
        // Like the panic PIN row, this turns a yes/no into a count of 1 or 0.
        if (disguiseIcon != null) {
            items += SecurityCheckup.Item(
                SecurityCheckup.Check.DISGUISE,
                Status.INFO,
                count = if (disguiseIcon!!.isDisguised()) 1 else 0,
            )
        }

        // Copies the rows into an immutable list for the state, while the score is worked out from
        // the same rows.
        val list = items.toList().toImmutableList()
        val score = checkupScore(items)
        // A missing score gives INFO. Any IMPORTANT row forces IMPORTANT whatever the score.
        // Otherwise the thresholds apply: 90 gives GOOD, 70 gives IMPROVE, and 50 gives IMPORTANT.
        val overall = when {
            score == null -> Status.INFO
            items.none { it.status == Status.IMPORTANT } -> when {
                score >= 85 -> Status.GOOD
                score >= 60 -> Status.IMPROVE
                else -> Status.IMPORTANT
            }
            else -> Status.IMPORTANT
        }

        // Re-created on each recomposition. The device refresh runs in the composition's scope,
        // and its new report reaches the rows through the collected state. The update check is
        // called directly.
        fun handleEvent(event: SecurityCheckupEvent) {
            when (event) {
                is `SecurityCheckupEvent$RefreshDeviceChecks` -> coroutineScope.launch { deviceSafety.refresh() }
                is `SecurityCheckupEvent$CheckForUpdate` -> updater.checkForUpdateNow()
            }
        }

        // missingWorkApps is the size of what missingRequired returns for the current apps and
        // installed values.
        return SecurityCheckupState(
            items = list,
            score = score,
            overall = overall,
            eventSink = ::handleEvent,
            missingWorkApps = TeamChatWorkApps.missingRequired(apps, installed).size,
        )
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val matrixClient: Provider<out RustMatrixClient>,
        private val lockScreenService: Provider<out LockScreenService>,
        private val lockProtection: Provider<out TeamChatLockProtection>,
        private val updater: Provider<out DefaultTeamChatUpdater>,
        private val securityLevel: Provider<out DefaultTeamChatSecurityLevel>,
        private val verifiedContacts: Provider<out TeamChatVerifiedContacts>,
        private val deviceApi: Provider<out DefaultTeamChatDeviceApi>,
        private val autoWipe: Provider<out DefaultTeamChatAutoWipe>,
        private val disguise: Provider<out DefaultTeamChatDisguise>,
        private val recoveryKeyStore: Provider<out DefaultTeamChatRecoveryKeyStore>,
        private val workApps: Provider<out TeamChatWorkApps>,
        private val deviceSafety: Provider<out DefaultTeamChatDeviceSafety>,
    ) : Factory<SecurityCheckupPresenter> {
        /**
         * Each invoke builds a new presenter and calls every provider once for its argument, in
         * constructor order.
         */
        override fun invoke(): SecurityCheckupPresenter = SecurityCheckupPresenter(matrixClient(), lockScreenService(), lockProtection(), updater(), securityLevel(), verifiedContacts(), deviceApi(), autoWipe(), disguise(), recoveryKeyStore(), workApps(), deviceSafety())
    }
}
