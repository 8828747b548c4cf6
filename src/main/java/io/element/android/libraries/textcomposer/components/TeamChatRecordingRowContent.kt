/*
 * Lays out the row shown during a recording: a dot and the elapsed time, a "paused" label when
 * paused, a live waveform of levels, and a button that pauses or resumes. Every paused or active
 * difference comes from the single isPaused flag. The button's action, icon, description and the
 * waveform colour all switch together with it.
 */
package io.element.android.libraries.textcomposer.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Pause
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text

import kotlinx.collections.immutable.ImmutableList

/**
 * Holds a snapshot of the recording state and its callbacks; invoke draws that snapshot inside the
 * caller's row.
 */
internal class TeamChatRecordingRowContent(
    private val isPaused: Boolean,
    private val recordingTime: Long,
    private val levels: ImmutableList<Float>,
    private val onResume: () -> Unit,
    private val onPause: () -> Unit,
) {
    @Composable
    fun invoke(scope: RowScope) {
        with(scope) {
                // Passing isPaused lets the dot reflect the paused state, unlike the
                // hold-to-record row.
                TeamChatRecordingDot(isPaused = isPaused)
                Spacer(modifier = Modifier.size(8.dp))
                RecordingTime(elapsedSeconds = recordingTime)

                // The label and its spacer appear only while paused, so the waveform shifts toward
                // the end of the row when recording is paused.
                if (isPaused) {
                    Spacer(modifier = Modifier.size(8.dp))
                    Text(
                        text = stringResource(R.string.teamchat_voice_paused),
                        color = ElementTheme.colors.textSecondary,
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }

                Spacer(modifier = Modifier.size(12.dp))
                // The waveform takes all width left after the fixed items, drawn at 26 dp tall.
                LiveWaveformView(
                    levels = levels,
                    modifier = Modifier
                        .height(26.dp)
                        .weight(1f),
                    color = SolidColor(
                        if (isPaused) ElementTheme.colors.iconDisabled else ElementTheme.colors.iconQuaternary
                    ),
                )

                Spacer(modifier = Modifier.size(4.dp))
                // While paused, the button resumes and shows a record icon. Otherwise, it pauses
                // and shows a pause icon.
                IconButton(
                    onClick = if (isPaused) onResume else onPause,
                    modifier = Modifier.size(32.dp),
                ) {
                    Icon(
                        imageVector = if (isPaused) Icons.Default.FiberManualRecord else Icons.Default.Pause,
                        contentDescription = if (isPaused) "Resume recording" else "Pause recording",
                        modifier = Modifier.size(18.dp),
                        tint = ElementTheme.colors.iconPrimary,
                    )
                }
        }
    }
}
