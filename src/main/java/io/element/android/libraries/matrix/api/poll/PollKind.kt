package io.element.android.libraries.matrix.api.poll

/** Whether a poll's votes show while it runs ([Disclosed]) or only once it has ended ([Undisclosed]). */
enum class PollKind {
    Disclosed,
    Undisclosed,
}
