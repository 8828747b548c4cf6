/*
 * Keeps track of which event the custom reaction sheet is open for and turns it into the sheet's
 * state. present() holds the target in remembered Compose state. The event sink switches the
 * target between showing an event and none. Each recomposition maps it to None, to Loading while
 * the emoji picker has no state yet, or to Success with the picker's state. The marked emojis come
 * from the shown event's reactions. MetroFactory builds the presenter from providers, casting what
 * they give to the types it needs.
 */
package io.element.android.features.messages.impl.actionlist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.messages.impl.timeline.components.customreaction.CustomReactionEvent
import io.element.android.features.messages.impl.timeline.components.customreaction.`CustomReactionEvent$ShowCustomReactionSheet`
import io.element.android.features.messages.impl.timeline.components.customreaction.CustomReactionState
import io.element.android.features.messages.impl.timeline.components.customreaction.InternalTarget
import io.element.android.features.messages.impl.timeline.components.customreaction.`InternalTarget$None`
import io.element.android.features.messages.impl.timeline.components.customreaction.`InternalTarget$Showing`
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerPresenter
import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.collections.immutable.toImmutableSet

/**
 * The sheet that reacts to a message with any emoji: shown for one event at a time, with the emoji picker once its
 * emojis are read; the emojis the own user already reacted with are marked.
 */
class CustomReactionPresenter(
    private val emojiPickerPresenterFactory: DefaultEmojiPickerPresenter.Factory,
    private val sessionId: SessionId,
) : Presenter<CustomReactionState> {
    @Composable
    override fun present(): CustomReactionState {
        // Survives recompositions and starts with no event, so no sheet shows until a
        // ShowCustomReactionSheet event arrives.
        var target by remember { mutableStateOf<InternalTarget>(`InternalTarget$None`.INSTANCE) }
        // Created once per composition, so the picker keeps its own state across recompositions
        // and across showing different events.
        val emojiPickerPresenter = remember { emojiPickerPresenterFactory.create() }
        // Any other target, including the none object, casts to null and so maps to the None
        // target.
        val showing = target as? `InternalTarget$Showing`
        val stateTarget = if (showing == null) {
            CustomReactionState.Target.None
        } else {
            // The picker is presented only while an event is shown. A null result gives Loading,
            // which keeps the event until a later recomposition returns the picker's state.
            emojiPickerPresenter.present()
                ?.let { CustomReactionState.Target.Success(showing.event, it) }
                ?: CustomReactionState.Target.Loading(showing.event)
        }
        // Reaction keys whose value holds the own session id are marked. For example, key "a" with
        // users {me, other} and key "b" with {other} give {"a"}. With no sheet shown, the map is
        // empty, so nothing is marked.
        return CustomReactionState(
            target = stateTarget,
            selectedEmoji = showing?.event?.reactions.orEmpty().filterValues { sessionId in it }.keys.toImmutableSet(),
            eventSink = { event: CustomReactionEvent ->
                if (event is `CustomReactionEvent$ShowCustomReactionSheet`) {
                    // A new show request replaces any event already shown, so only one sheet is
                    // open at a time.
                    target = `InternalTarget$Showing`(event.event)
                } else if (event == CustomReactionEvent.DismissCustomReactionSheet) {
                    // Any other event leaves the target as it is.
                    target = `InternalTarget$None`.INSTANCE
                }
            },
        )
    }

    /**
     * Metro's factory over the room graph's emoji picker factory, its recent emojis reader and the session id. The
     * sheet shows no recent emojis row, so the reader is not asked.
     */
    class MetroFactory(
        private val emojiPickerPresenterFactory: Provider<*>,
        @Suppress("unused") private val getRecentEmojis: Provider<*>,
        private val sessionId: Provider<*>,
    ) : Factory<CustomReactionPresenter> {
        /**
         * Reads both providers on each call and builds a new presenter. The casts throw if a
         * provider yields another type.
         */
        override fun invoke(): CustomReactionPresenter =
            newInstance(emojiPickerPresenterFactory.invoke() as DefaultEmojiPickerPresenter.Factory, sessionId.invoke() as SessionId)

        companion object {
            // Only wraps the providers; none of them is read until invoke.
            fun create(emojiPickerPresenterFactory: Provider<*>, getRecentEmojis: Provider<*>, sessionId: Provider<*>) =
                MetroFactory(emojiPickerPresenterFactory, getRecentEmojis, sessionId)

            // Builds the presenter directly from ready values, without providers.
            fun newInstance(emojiPickerPresenterFactory: DefaultEmojiPickerPresenter.Factory, sessionId: SessionId) =
                CustomReactionPresenter(emojiPickerPresenterFactory, sessionId)
        }
    }
}
