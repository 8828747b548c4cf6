package io.element.android.features.reportroom.impl

/** Reporting a room, and the ways it fails. */
object ReportRoom {
    sealed class Exception(message: String?, cause: Throwable?) : kotlin.Exception(message, cause) {
        /** The report was sent, but leaving the room afterwards failed. */
        class LeftRoomFailed(cause: Throwable?) : Exception("The room was reported but could not be left", cause)
    }
}
