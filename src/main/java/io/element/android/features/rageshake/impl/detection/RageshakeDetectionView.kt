/*
 * Ties shake detection to the screen's lifecycle and answers the requests the presenter puts in
 * the state. While the screen is resumed it asks for detection, and it asks for it to stop on
 * pause or disposal. When the state asks for a screenshot, it draws the window and sends the
 * outcome back; when it asks for the dialog, it offers report, disable or dismiss. The view never
 * changes the state itself: every answer goes back as an event.
 */
package io.element.android.features.rageshake.impl.detection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.core.view.drawToBitmap
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.teamchat.android.R
import io.element.android.features.rageshake.api.detection.RageshakeDetectionEvent
import io.element.android.features.rageshake.api.detection.RageshakeDetectionState
import io.element.android.features.rageshake.api.screenshot.ImageResult
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog

/** Listens for shakes while shown; after one, pictures the screen and offers to report a bug. */
@Composable
fun RageshakeDetectionView(
    state: RageshakeDetectionState,
    onOpenBugReport: () -> Unit,
) {
    // Keyed on Unit, so the block runs again on each resume rather than on recomposition, and
    // detection is off whenever the screen is paused.
    LifecycleResumeEffect(Unit) {
        state.eventSink(RageshakeDetectionEvent.StartDetection)
        onPauseOrDispose { state.eventSink(RageshakeDetectionEvent.StopDetection) }
    }
    val view = LocalView.current
    // Keyed on the flag, so a capture starts when it turns true; a flag that stays true does not
    // capture again until it has been false.
    LaunchedEffect(state.takeScreenshot) {
        if (state.takeScreenshot) {
            val imageResult = try {
                // The root view covers the whole window, not only this composable; a failure, such
                // as a view not yet laid out, becomes an Error so the presenter still gets its
                // event.
                ImageResult.Success(view.rootView.drawToBitmap())
            } catch (e: Exception) {
                ImageResult.Error(e)
            }
            state.eventSink(RageshakeDetectionEvent.ProcessScreenshot(imageResult))
        }
    }
    if (state.showDialog) {
        // Report dismisses the dialog before opening the bug report, so the dialog is closed when
        // the report screen opens.
        ConfirmationDialog(
            title = stringResource(R.string.rageshake_detection_dialog_title),
            content = stringResource(R.string.rageshake_detection_dialog_content),
            submitText = stringResource(R.string.rageshake_detection_dialog_report),
            thirdButtonText = stringResource(R.string.rageshake_detection_dialog_disable),
            onSubmitClick = {
                state.eventSink(RageshakeDetectionEvent.Dismiss)
                onOpenBugReport()
            },
            onThirdButtonClick = { state.eventSink(RageshakeDetectionEvent.Disable) },
            onDismiss = { state.eventSink(RageshakeDetectionEvent.Dismiss) },
        )
    }
}
