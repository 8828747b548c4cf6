package io.element.android.features.messages.impl.timeline.components.receipt.bottomsheet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.libraries.architecture.Presenter

/** What the messages screen asks of the read receipts sheet. */
sealed interface ReadReceiptBottomSheetEvents {
    /** The user tapped the read receipts of [event]: the sheet opens for it. */
    data class EventSelected(val event: TimelineItem.Event) : ReadReceiptBottomSheetEvents

    /** The sheet was closed. */
    data object Dismiss : ReadReceiptBottomSheetEvents
}

/** The message whose read receipts the sheet shows; null while it is closed. */
data class ReadReceiptBottomSheetState(
    val selectedEvent: TimelineItem.Event?,
    val eventSink: (ReadReceiptBottomSheetEvents) -> Unit,
)

/** Opens the read receipts sheet for the message the user picks and closes it again. */
class ReadReceiptBottomSheetPresenter : Presenter<ReadReceiptBottomSheetState> {
    @Composable
    override fun present(): ReadReceiptBottomSheetState {
        var selectedEvent by remember { mutableStateOf<TimelineItem.Event?>(null) }
        return ReadReceiptBottomSheetState(selectedEvent) { event ->
            selectedEvent = when (event) {
                is ReadReceiptBottomSheetEvents.EventSelected -> event.event
                ReadReceiptBottomSheetEvents.Dismiss -> null
            }
        }
    }
}
