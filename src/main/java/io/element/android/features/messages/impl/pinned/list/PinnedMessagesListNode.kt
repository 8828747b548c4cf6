/*
 * An Appyx node shows a room's pinned messages list. It builds its presenter once, when the node
 * is constructed. The presenter is paired with a fresh action-list presenter and a navigator whose
 * forwardEvent goes to callback. That callback passes each call on to every Callback plugin the
 * node was given. Each composition calls present and renders PinnedMessagesListView. The view runs
 * inside a composition local that carries the timeline item presenter factories, and back maps to
 * navigateUp. MetroFactory resolves every provider each time it creates a node.
 */
package io.element.android.features.messages.impl.pinned.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.messages.impl.actionlist.DefaultActionListPresenter
import io.element.android.features.messages.impl.timeline.di.LocalTimelineItemPresenterFactories
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.teamchat.TeamChatContentRestriction

/**
 * The screen of a room's pinned messages: the list its presenter keeps, with the room's action list; forwarding a
 * message is handed to the [Callback].
 */
class PinnedMessagesListNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: PinnedMessagesListPresenter.Factory,
    actionListPresenterFactory: DefaultActionListPresenter.Factory,
    private val timelineItemPresenterFactories: TimelineItemPresenterFactories,
    // The room's links, emoji picker, room and content rules as the graph gives them; the list's rows read none of them yet.
    @Suppress("unused") private val permalinkParser: DefaultPermalinkParser,
    @Suppress("unused") private val emojiPickerRenderer: DefaultEmojiPickerRenderer,
    @Suppress("unused") private val room: BaseRoom,
    @Suppress("unused") private val contentRestriction: TeamChatContentRestriction,
) : Node(buildContext, plugins = plugins) {
    /** Where the list leads. */
    interface Callback : Plugin {
        /**
         * Each Callback plugin receives this through the fan-out callback below.
         */
        fun navigateToRoomMemberDetails(userId: UserId)

        /**
         * The list presenter reaches this through the navigator that the node passes to it.
         */
        fun forwardEvent(eventId: EventId)
    }

    /**
     * Every call goes to all Callback plugins in list order. With no such plugin, a call does
     * nothing; with two, both run.
     */
    val callback: Callback = object : Callback {
        // The plugins are filtered once, when the node is built.
        private val callbacks = plugins.filterIsInstance<Callback>()

        override fun navigateToRoomMemberDetails(userId: UserId) = callbacks.forEach { it.navigateToRoomMemberDetails(userId) }

        override fun forwardEvent(eventId: EventId) = callbacks.forEach { it.forwardEvent(eventId) }
    }

    /**
     * The presenter object is created once per node. Its navigator goes through callback, so a
     * forward tapped in the list reaches the plugins.
     */
    private val presenter = presenterFactory.create(
        navigator = object : PinnedMessagesListNavigator {
            override fun forwardEvent(eventId: EventId) = callback.forwardEvent(eventId)
        },
        actionListPresenter = actionListPresenterFactory.create(),
    )

    /**
     * Composable, so present runs again on each recomposition, and its state lives in the
     * composition.
     */
    @Composable
    override fun View(modifier: Modifier) {
        // present builds the state for this composition, and the view below renders it.
        val state = presenter.present()
        // The list's rows read LocalTimelineItemPresenterFactories, so the factories must be
        // provided around the view.
        CompositionLocalProvider(LocalTimelineItemPresenterFactories provides timelineItemPresenterFactories) {
            // The back button in the top bar calls the node's navigateUp.
            PinnedMessagesListView(state, ::navigateUp, modifier)
        }
    }

    /** Metro's factory of this node, with the providers the graph hands it. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<out PinnedMessagesListPresenter.Factory.Impl>,
        @JvmField val actionListPresenterFactory: Provider<out DefaultActionListPresenter.Factory.Impl>,
        @JvmField val timelineItemPresenterFactories: Provider<out TimelineItemPresenterFactories>,
        @JvmField val permalinkParser: Provider<out DefaultPermalinkParser>,
        @JvmField val emojiPickerRenderer: Provider<out DefaultEmojiPickerRenderer>,
        @JvmField val room: Provider<out BaseRoom>,
        @JvmField val contentRestriction: Provider<out TeamChatContentRestriction>,
    ) {
        /**
         * Every provider is invoked for each node created. The graph's providers decide whether
         * these are new or shared instances.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) = PinnedMessagesListNode(
            buildContext, plugins, presenterFactory.invoke(), actionListPresenterFactory.invoke(), timelineItemPresenterFactories.invoke(),
            permalinkParser.invoke(), emojiPickerRenderer.invoke(), room.invoke(), contentRestriction.invoke(),
        )
    }
}
