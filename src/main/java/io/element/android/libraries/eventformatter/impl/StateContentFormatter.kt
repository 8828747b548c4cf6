package io.element.android.libraries.eventformatter.impl

import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.timeline.item.event.OtherState
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/** Tells a room state change as text, for the timeline formatter; the graph passes it to the latest-event formatter too. */
class StateContentFormatter(
    private val stringProvider: AndroidStringProvider,
) {
    /** [state] as [senderName] set it: a new name or topic; null for a cleared one and for other state. */
    fun format(state: OtherState, senderName: String): String? = when (state) {
        is OtherState.RoomName -> state.name?.takeIf { it.isNotEmpty() }?.let { stringProvider.getString(R.string.teamchat_timeline_state_name, senderName, it) }
        is OtherState.RoomTopic -> state.topic?.takeIf { it.isNotEmpty() }?.let { stringProvider.getString(R.string.teamchat_timeline_state_topic, senderName, it) }
        else -> null
    }

    class MetroFactory(
        private val stringProvider: Provider<AndroidStringProvider>,
    ) : Factory<StateContentFormatter> {
        override fun invoke() = StateContentFormatter(stringProvider())
    }
}
