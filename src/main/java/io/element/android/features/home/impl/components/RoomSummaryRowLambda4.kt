/*
 * Draws one of two composable contents, picked by which constructor built the instance: a room
 * summary row body, or a slider track. Each constructor stores a fixed branch id (0 or 1) together
 * with a subject object and two flags. When invoke is called, it reads the branch id, casts the
 * subject back to the type that constructor took, and renders from it. Only the slider branch
 * reads the invoke argument.
 */
package io.element.android.features.home.impl.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomNotificationMode

class RoomSummaryRowLambda4 {
    /**
     * Branch selector fixed at construction: 0 is set by the summary constructor, 1 by the slider
     * constructor; any value other than 0 takes the slider path.
     */
    private val classId: Int
    /**
     * Holds a RoomListRoomSummary when classId is 0 and a SliderColors when it is 1; invoke casts
     * it back by the same id.
     */
    private val subject: Any?
    private val isCompact: Boolean
    private val isEnabled: Boolean

    constructor(summary: RoomListRoomSummary, isCompact: Boolean, isEnabled: Boolean) {
        this.classId = 0
        this.subject = summary
        this.isCompact = isCompact
        this.isEnabled = isEnabled
    }

    constructor(isCompact: Boolean, colors: SliderColors, isEnabled: Boolean) {
        this.classId = 1
        this.isCompact = isCompact
        this.subject = colors
        this.isEnabled = isEnabled
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(target: Any?) {
        when (this.classId) {
            // Room row content: name, timestamp and message preview
            0 -> {
                // The summary branch never reads target, so the argument can be anything here.
                val summary = this.subject as RoomListRoomSummary
                val name = summary.name
                val timestamp = summary.timestamp
                val isMuted = summary.userDefinedNotificationMode == RoomNotificationMode.MUTE
                val dmUserStatus = summary.dmUserStatus
                val isDm = summary.isDm
                var matrixUserId: UserId? = null
                var dmUserId: String? = null
                // A DM user id is produced only for a DM with exactly one hero whose id is
                // non-null and parses as a UserId; otherwise dmUserId stays null.
                if (isDm) {
                    val persons = summary.heroes
                    if (persons.size == 1) {
                        val userId = persons.first().id
                        matrixUserId = if (userId != null) {
                            // runCatching turns a UserId constructor failure on a malformed id
                            // into null, so a bad hero id just drops the DM user id instead of
                            // throwing.
                            runCatching { UserId(userId) }.getOrNull()
                        } else {
                            null
                        }
                    }
                    if (matrixUserId != null) {
                        dmUserId = matrixUserId.value
                    }
                }
                val autoDeleteLifetime = summary.autoDeleteLifetime
                val isHighlighted = summary.isHighlighted
                val unreadIndicator = null
                NameAndTimestampRow(name, timestamp, isMuted, dmUserStatus, unreadIndicator, dmUserId, autoDeleteLifetime, isHighlighted)
                // Compact rows get no gap between the name line and the preview; regular rows get
                // 2.dp.
                Spacer(modifier = Modifier.height(if (this.isCompact) 0.dp else 2.dp))
                // The preview style is 1 for compact rows and 2 otherwise.
                val style = if (this.isCompact) 1 else 2
                MessagePreviewAndIndicatorRow(summary, this.isEnabled, null, style)
            }
            // Slider track
            else -> {
                val colors = this.subject as SliderColors
                // Throws ClassCastException if the caller passes anything that is not a
                // SliderState.
                val state = target as SliderState
                if (this.isCompact) {
                    // Compact track is 8.dp high, uses one fixed colour for both active and
                    // inactive parts, and draws no stop indicator and no gap at the thumb.
                    SliderDefaults.Track(
                        sliderState = state,
                        modifier = Modifier.height(8.dp),
                        enabled = this.isEnabled,
                        colors = colors.copy(activeTrackColor = Color(0x66E0EDFF), inactiveTrackColor = Color(0x66E0EDFF)),
                        drawStopIndicator = {},
                        thumbTrackGapSize = 0.dp
                    )
                } else {
                    // Non-compact track keeps the default size and the caller's colours unchanged.
                    SliderDefaults.Track(
                        sliderState = state,
                        enabled = this.isEnabled,
                        colors = colors
                    )
                }
            }
        }
    }
}
