package io.element.android.features.poll.impl.history.model

/** The poll history's tabs: the polls still open and the ended ones. */
enum class PollHistoryFilter { ONGOING, PAST }
