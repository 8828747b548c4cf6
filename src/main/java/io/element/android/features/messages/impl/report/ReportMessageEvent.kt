package io.element.android.features.messages.impl.report

/** What the report message screen sends to its presenter. */
sealed interface ReportMessageEvent {
    data class UpdateReason(val reason: String) : ReportMessageEvent
    data object Report : ReportMessageEvent
    data object ClearReportAction : ReportMessageEvent
}
