/*
 * Decides whether to offer the last run's crash report and carries out the user's answer.
 * present() checks once for a saved crash and shows the offer only while the lock screen is
 * unlocked. Each event hides the offer at once, then sends or forgets the crash in the app's
 * scope.
 */
package io.element.android.features.rageshake.impl.crash

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.features.lockscreen.api.LockScreenService
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

data class CrashDetectionState(
    /** The app crashed last time, the crash was not reported yet and the app is unlocked. */
    val crashDetected: Boolean,
    val eventSink: (CrashDetectionEvent) -> Unit,
)

sealed interface CrashDetectionEvent {
    data object SendCrashReport : CrashDetectionEvent

    data object DismissCrash : CrashDetectionEvent
}

/**
 * Offers to report the last run's crash, once the app is unlocked. The report is sent in the app's
 * scope, so leaving the screen does not cancel it; dismissing forgets the crash.
 */
class CrashDetectionPresenter(
    @Suppress("UNUSED_PARAMETER") buildMeta: BuildMeta,
    private val crashDataStore: PreferencesCrashDataStore,
    private val lockScreenService: LockScreenService,
    @Suppress("UNUSED_PARAMETER") sessionStore: DatabaseSessionStore,
    private val problemReports: TeamChatProblemReports,
    private val appCoroutineScope: CoroutineScope,
    @Suppress("UNUSED_PARAMETER") context: Context,
) : Presenter<CrashDetectionState> {
    @Composable
    override fun present(): CrashDetectionState {
        var crashDetected by remember { mutableStateOf(false) }
        // Followed as state, so the offer appears as soon as the app is unlocked without checking
        // for the crash again.
        val lockState by lockScreenService.lockState.collectAsState()
        LaunchedEffect(Unit) { crashDetected = problemReports.hasSavedCrash() }
        // Example: a saved crash with the app locked gives false; unlocking flips it to true with
        // no new check.
        return CrashDetectionState(crashDetected && lockState == LockScreenLockState.Unlocked) { event ->
            crashDetected = false
            // crashDetected is cleared before this launch, so the offer disappears at once. The
            // work runs in appCoroutineScope, so closing the screen does not cancel it.
            appCoroutineScope.launch {
                when (event) {
                    CrashDetectionEvent.SendCrashReport -> problemReports.sendCrashReport()
                    // Dismissing removes the record kept in crashDataStore.
                    CrashDetectionEvent.DismissCrash -> crashDataStore.reset()
                }
            }
        }
    }

    class MetroFactory(
        private val buildMeta: Provider<out BuildMeta>,
        private val crashDataStore: Provider<out PreferencesCrashDataStore>,
        private val lockScreenService: Provider<out LockScreenService>,
        private val sessionStore: Provider<out DatabaseSessionStore>,
        private val problemReports: Provider<out TeamChatProblemReports>,
        private val appCoroutineScope: Provider<out CoroutineScope>,
        private val context: Provider<out Context>,
    ) : Factory<CrashDetectionPresenter> {
        /**
         * Resolves each of the seven providers on each invoke and passes them in constructor
         * order.
         */
        override fun invoke(): CrashDetectionPresenter = CrashDetectionPresenter(
            buildMeta(), crashDataStore(), lockScreenService(), sessionStore(), problemReports(), appCoroutineScope(), context(),
        )
    }
}
