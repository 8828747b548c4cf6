package io.element.android.features.messages.impl.actionlist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.features.messages.impl.UserEventPermissions
import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailure
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailureFactory
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemRedactedContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextBasedContent
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.dateformatter.api.DateFormatterMode
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.roomselect.impl.RoomSelectEventHandler
import io.element.android.libraries.teamchat.TeamChatContentRestriction
import kotlinx.collections.immutable.toImmutableList

/**
 * The action list of the messages screen: which actions a chosen timeline item of [room] offers the own user, with
 * the item's full sent time and, for a message a verified user stopped, why it was not sent.
 */
class DefaultActionListPresenter(
    private val room: BaseRoom,
    private val verifiedUserSendFailureFactory: VerifiedUserSendFailureFactory,
    private val dateFormatter: DefaultDateFormatter,
    private val contentRestriction: TeamChatContentRestriction,
) : Presenter<ActionListState> {
    @Composable
    override fun present(): ActionListState {
        val target = remember { mutableStateOf<ActionListState.Target>(ActionListState.Target.None) }
        val scope = rememberCoroutineScope()
        // The handler's two options and items list: no input of this action list stands for them.
        val eventSink = remember { RoomSelectEventHandler(target, this, scope, mutableStateOf(false), mutableStateOf(false), mutableStateOf(Unit)) }
        return ActionListState(target.value, eventSink)
    }

    /**
     * Replying and pinning (or unpinning) are offered for every sent message, forwarding for texts of a chat whose
     * content is not restricted, editing for the own texts, removing as [permissions] allow and reporting for others'
     * messages; a message not sent
     * yet or already removed opens no list, unless its send failed (the list then tells why).
     */
    internal suspend fun computeForMessage(event: TimelineItem.Event, permissions: UserEventPermissions): ActionListState.Target {
        val sendFailure = verifiedUserSendFailureFactory.create(event.localSendState)
        val isSent = event.eventId != null && event.content !is TimelineItemRedactedContent
        if (!isSent && sendFailure == VerifiedUserSendFailure.None) {
            return ActionListState.Target.None
        }
        val isText = event.content is TimelineItemTextBasedContent
        val actions = if (!isSent) emptyList() else buildList {
            add(TimelineItemAction.Reply)
            if (isText && !contentRestriction.isRestricted(room.roomId)) add(TimelineItemAction.Forward)
            add(if (event.isPinned) TimelineItemAction.Unpin else TimelineItemAction.Pin)
            if (event.isMine && isText) add(TimelineItemAction.Edit)
            if (if (event.isMine) permissions.canRedactOwn else permissions.canRedactOther) add(TimelineItemAction.Redact)
            if (!event.isMine) add(TimelineItemAction.ReportContent)
        }
        return ActionListState.Target.Success(
            event = event,
            sentTimeFull = dateFormatter.format(event.sentTimeMillis, DateFormatterMode.Full),
            verifiedUserSendFailure = sendFailure,
            actions = actions.toImmutableList(),
        )
    }

    /** Metro's assisted factory: one action list presenter for each messages screen. */
    fun interface Factory {
        fun create(): DefaultActionListPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): DefaultActionListPresenter = delegateFactory.newInstance()
        }
    }

    /**
     * The room graph's factory. The app's preferences, the feature flags and the recent emojis' source (R8 left it
     * as that class's factory, which the tree does not hold) are handed over too; the list reads none of them.
     */
    class MetroFactory(
        @Suppress("unused") private val appPreferencesStore: Provider<DefaultAppPreferencesStore>,
        private val room: Provider<BaseRoom>,
        private val verifiedUserSendFailureFactory: Provider<VerifiedUserSendFailureFactory>,
        private val dateFormatter: Provider<DefaultDateFormatter>,
        @Suppress("unused") private val featureFlagService: Provider<DefaultFeatureFlagService>,
        @Suppress("unused") private val recentEmojis: Provider<*>,
        private val contentRestriction: Provider<out TeamChatContentRestriction>,
    ) {
        fun newInstance(): DefaultActionListPresenter =
            DefaultActionListPresenter(room.invoke(), verifiedUserSendFailureFactory.invoke(), dateFormatter.invoke(), contentRestriction.invoke())
    }
}
