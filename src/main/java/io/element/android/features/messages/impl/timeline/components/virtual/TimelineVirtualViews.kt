/*
 * Draws two of the timeline's rows that are not events: a day separator showing a date the model
 * already holds as text, and a spinner shown while more messages load. Both fill the row's width
 * and centre their content in a Box with vertical padding. The caller's modifier comes first in
 * each chain, so any padding it adds sits outside these. Neither keeps state.
 */
package io.element.android.features.messages.impl.timeline.components.virtual

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemDaySeparatorModel
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.timeline.Timeline

/** The line that starts a day's messages: the day, centred. */
@Composable
fun TimelineItemDaySeparatorView(model: TimelineItemDaySeparatorModel, modifier: Modifier = Modifier) {
    // 12dp above and below the date; nothing is formatted here, the text is used as given.
    Box(modifier.fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
        Text(text = model.formattedDate, style = ElementTheme.typography.fontBodyMdMedium, color = ElementTheme.colors.textPrimary)
    }
}

/** The spinner at the end of the timeline that is loading more, older ([direction] backwards) or newer messages. */
@Composable
fun TimelineLoadingMoreIndicator(direction: Timeline.PaginationDirection, modifier: Modifier = Modifier) {
    // Loading older messages gets more room than loading newer: with the 24dp spinner the row is
    // 48dp tall backwards and 40dp forwards.
    val padding = if (direction == Timeline.PaginationDirection.BACKWARDS) 12.dp else 8.dp
    Box(modifier.fillMaxWidth().padding(vertical = padding), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(24.dp))
    }
}
