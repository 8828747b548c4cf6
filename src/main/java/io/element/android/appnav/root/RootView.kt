/*
 * Lays out the app's root. The child screens fill the box, and on top of them, in drawing order,
 * come the shake-report view, a crash-report confirmation when the last run crashed, and the app
 * error dialog when an error is set.
 */
package io.element.android.appnav.root

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.rageshake.impl.crash.CrashDetectionEvent
import io.element.android.features.rageshake.impl.detection.RageshakeDetectionView
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.services.apperror.api.AppErrorState

/** The app's screens, with the offer to report the last run's crash, or a problem after a shake, and the app's error over them. */
@Composable
fun RootView(
    state: RootState,
    onOpenBugReport: () -> Unit,
    modifier: Modifier = Modifier,
    children: @Composable () -> Unit,
) {
    Box(modifier = modifier.fillMaxSize()) {
        // Children are drawn first so that everything added after them in the Box sits above them.
        children()
        RageshakeDetectionView(state = state.rageshakeDetectionState, onOpenBugReport = onOpenBugReport)
        // Both buttons only send an event to the crash state. The dialog stays until that state's
        // crashDetected turns false.
        if (state.crashDetectionState.crashDetected) {
            ConfirmationDialog(
                content = stringResource(R.string.teamchat_crash_detected_text),
                title = stringResource(R.string.teamchat_crash_detected_title),
                submitText = stringResource(R.string.teamchat_crash_detected_send),
                cancelText = stringResource(R.string.teamchat_crash_detected_dismiss),
                onSubmitClick = { state.crashDetectionState.eventSink(CrashDetectionEvent.SendCrashReport) },
                onDismiss = { state.crashDetectionState.eventSink(CrashDetectionEvent.DismissCrash) },
            )
        }
        // Read into a local so that the smart cast to Error holds for body, title and dismiss.
        val errorState = state.errorState
        if (errorState is AppErrorState.Error) {
            ErrorDialog(content = errorState.body, title = errorState.title, onSubmit = errorState.dismiss)
        }
    }
}
