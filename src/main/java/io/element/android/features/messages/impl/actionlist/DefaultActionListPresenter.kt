package io.element.android.features.messages.impl.actionlist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.element.android.features.messages.impl.UserEventPermissions
import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemRedactedContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextBasedContent
import io.element.android.libraries.architecture.Presenter
import kotlinx.collections.immutable.toImmutableList

/** The action list of the messages screen: which actions a chosen timeline item offers the own user. */
class DefaultActionListPresenter : Presenter<ActionListState> {
    @Composable
    override fun present(): ActionListState {
        val target = remember { mutableStateOf<ActionListState.Target>(ActionListState.Target.None) }
        return ActionListState(target.value) { event ->
            when (event) {
                ActionListEvent.Clear -> target.value = ActionListState.Target.None
                is ActionListEvent.ComputeForMessage -> target.value = computeForMessage(event.event, event.userEventPermissions)
            }
        }
    }

    /**
     * Replying and pinning (or unpinning) are offered for every sent message, forwarding for texts, editing for the own texts and removing as
     * [permissions] allow; a message not sent yet or already removed opens no list.
     */
    private fun computeForMessage(event: TimelineItem.Event, permissions: UserEventPermissions): ActionListState.Target {
        if (event.eventId == null || event.content is TimelineItemRedactedContent) return ActionListState.Target.None
        val isText = event.content is TimelineItemTextBasedContent
        val actions = buildList {
            add(TimelineItemAction.Reply)
            if (isText) add(TimelineItemAction.Forward)
            add(if (event.isPinned) TimelineItemAction.Unpin else TimelineItemAction.Pin)
            if (event.isMine && isText) add(TimelineItemAction.Edit)
            if (if (event.isMine) permissions.canRedactOwn else permissions.canRedactOther) add(TimelineItemAction.Redact)
        }
        return ActionListState.Target.Success(event, actions.toImmutableList())
    }

    /** Metro's assisted factory: one action list presenter for each messages screen. */
    fun interface Factory {
        fun create(): DefaultActionListPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): DefaultActionListPresenter = delegateFactory.newInstance()
        }
    }

    class MetroFactory {
        fun newInstance(): DefaultActionListPresenter = DefaultActionListPresenter()
    }
}
