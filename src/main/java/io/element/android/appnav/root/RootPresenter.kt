package io.element.android.appnav.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.features.rageshake.api.detection.RageshakeDetectionState
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.detection.RageshakeDetectionPresenter
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports
import io.element.android.libraries.architecture.Presenter
import kotlinx.coroutines.launch

data class RootState(
    /** The app crashed last time and the crash was not reported yet. */
    val crashDetected: Boolean,
    /** A shake offers to report a problem. */
    val rageshakeDetectionState: RageshakeDetectionState,
    val eventSink: (RootEvent) -> Unit,
)

sealed interface RootEvent {
    data object SendCrashReport : RootEvent

    data object DismissCrash : RootEvent
}

/** The app's root state: a crash of the last run, offered to be reported, and a shake of the phone offering a report. */
class RootPresenter(
    private val problemReports: TeamChatProblemReports,
    private val crashDataStore: PreferencesCrashDataStore,
    val rageshakeDetectionPresenter: RageshakeDetectionPresenter,
) : Presenter<RootState> {
    @Composable
    override fun present(): RootState {
        val scope = rememberCoroutineScope()
        var crashDetected by remember { mutableStateOf(false) }
        LaunchedEffect(Unit) { crashDetected = problemReports.hasSavedCrash() }
        val rageshakeDetectionState = rageshakeDetectionPresenter.present()
        return RootState(crashDetected, rageshakeDetectionState) { event ->
            crashDetected = false
            scope.launch {
                when (event) {
                    RootEvent.SendCrashReport -> problemReports.sendCrashReport()
                    RootEvent.DismissCrash -> crashDataStore.reset()
                }
            }
        }
    }
}
