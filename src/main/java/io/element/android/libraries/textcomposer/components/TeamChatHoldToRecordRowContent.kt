/*
 * Lays out the hold-to-record row: a recording dot and the elapsed time, followed by a
 * slide-to-cancel hint centered in the remaining space. The hint slides toward the start edge and
 * fades out as TeamChatHoldToRecordState.cancelProgress grows. Horizontal direction flips for RTL
 * layouts.
 */
package io.element.android.libraries.textcomposer.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

internal class TeamChatHoldToRecordRowContent(
    private val recordingTime: Long,
    private val state: TeamChatHoldToRecordState,
    private val slideOffset: Float,
    private val isRtl: Boolean,
) {
    @Composable
    fun invoke(scope: RowScope) {
        with(scope) {
                // The dot is always drawn unpaused, because holding to record has no paused mode.
                TeamChatRecordingDot(isPaused = false)
                Spacer(modifier = Modifier.size(8.dp))
                RecordingTime(elapsedSeconds = recordingTime)
                // Equal weights here and after the hint split the spare width evenly, which
                // centers the hint.
                Spacer(modifier = Modifier.weight(1f))

                Row(
                    modifier = Modifier.graphicsLayer {
                        // The 120 dp value matches the gesture handler's cancel threshold. The
                        // hint then moves 40% of the finger's travel. At density 2 with
                        // cancelProgress 0.5, it moves 240 × 0.5 × 0.4 = 48 px.
                        val cancelThresholdPx = 120.dp.toPx()
                        val cancelPx = cancelThresholdPx * state.cancelProgress * 0.4f
                        // With slideOffset 1 at density 2, the bounce adds 8 px, so baseTx is 56.
                        // In LTR, translationX becomes -56, moving the hint left.
                        val bounce = slideOffset * 4.dp.toPx()
                        val baseTx = cancelPx + bounce
                        translationX = if (isRtl) baseTx else -baseTx
                        // The hint becomes fully transparent when cancelProgress reaches 1.
                        alpha = 1f - state.cancelProgress
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Mirroring the icon horizontally in RTL makes the chevron point toward the
                    // start edge.
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.ic_compound_chevron_left),
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .graphicsLayer { scaleX = if (isRtl) -1f else 1f },
                        tint = ElementTheme.colors.iconSecondary,
                    )
                    Text(
                        text = stringResource(R.string.teamchat_voice_slide_to_cancel),
                        color = ElementTheme.colors.textSecondary,
                        style = ElementTheme.typography.fontBodySmMedium,
                    )
                }

                Spacer(modifier = Modifier.weight(1f))
        }
    }
}
