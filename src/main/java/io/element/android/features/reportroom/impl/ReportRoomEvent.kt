package io.element.android.features.reportroom.impl

/** What the report room screen sends to its presenter. */
sealed interface ReportRoomEvent {
    data class UpdateReason(val reason: String) : ReportRoomEvent
    data object ToggleLeaveRoom : ReportRoomEvent
    data object Report : ReportRoomEvent
    data object ClearReportAction : ReportRoomEvent
}
