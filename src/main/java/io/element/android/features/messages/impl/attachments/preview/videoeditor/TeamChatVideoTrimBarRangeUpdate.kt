package io.element.android.features.messages.impl.attachments.preview.videoeditor

/**
 * Applies one axis of a trim handle drag onto a [VideoTrimRange] in milliseconds
 * and passes the resulting range to [function].
 *
 * [classId] selects which property of the range this instance mutates:
 *  - `0`: call [VideoTrimRange.withStart] (drag the left/start handle)
 *  - any other value: call [VideoTrimRange.withEnd] (drag the right/end handle)
 */
class TeamChatVideoTrimBarRangeUpdate(
    private val function: (VideoTrimRange) -> Unit,
    private val range: VideoTrimRange,
    private val duration: Long,
    private val classId: Int
) : Function1<Long, Unit> {
    override fun invoke(timeMs: Long) {
        // Every call builds on the range captured at construction, not on the previous result. Any
        // classId other than 0, including negative values, edits the end.
        when (this.classId) {
            0 -> this.function.invoke(this.range.withStart(timeMs, this.duration))
            else -> this.function.invoke(
                this.range.withEnd(
                    timeMs,
                    this.duration
                )
            )
        }
    }
}
