package io.element.android.libraries.matrix.api.poll

/** One answer of a poll: the id responses name, and its text. */
data class PollAnswer(
    val id: String,
    val text: String,
)
