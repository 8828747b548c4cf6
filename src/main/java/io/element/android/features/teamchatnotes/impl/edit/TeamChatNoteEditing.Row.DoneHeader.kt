package io.element.android.features.teamchatnotes.impl.edit

/** Header of a "Done" section. */
data class DoneHeader(val key: String, val count: Int) : Row
