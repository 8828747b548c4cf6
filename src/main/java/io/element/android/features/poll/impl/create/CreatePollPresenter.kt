/*
 * Drives the poll screen as a Compose presenter. present() keeps the form in saveable state and,
 * for EditPoll, first fills it from the poll found in the timeline's current items. Each
 * CreatePollEvent changes the form within the answer-count limits. Save and Delete launch one
 * timeline call through leaveAfter, which tracks it in saveAction and navigates up only on
 * success. The factories pair the graph's room with the node's mode, timeline mode and navigation
 * callback.
 */
package io.element.android.features.poll.impl.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.features.poll.api.create.CreatePollMode
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.poll.PollKind
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.PollContent
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The poll screen's logic: keeps the form ([PollFormState], saved across recreation), starts the
 * poll in the room's timeline or edits or deletes the one being edited, then leaves the screen.
 */
class CreatePollPresenter(
    private val room: JoinedRustRoom,
    private val mode: CreatePollMode,
    private val timelineMode: Timeline.Mode,
    private val navigateUp: () -> Unit,
) : Presenter<CreatePollState> {
    /** Makes the presenter of one poll screen from the node's inputs. */
    fun interface Factory {
        fun create(createPollMode: CreatePollMode, timelineMode: Timeline.Mode, navigateUp: () -> Unit): CreatePollPresenter

        /** The graph's form, over the room its [delegateFactory] gives. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            /**
             * The room provider is invoked on every create, so each presenter gets the room the
             * graph hands out at that moment.
             */
            override fun create(createPollMode: CreatePollMode, timelineMode: Timeline.Mode, navigateUp: () -> Unit) =
                CreatePollPresenter(delegateFactory.room.invoke(), createPollMode, timelineMode, navigateUp)
        }
    }

    /** Metro's factory of this assisted binding: the room comes from the graph, the rest from the node. */
    class MetroFactory(val room: Provider<JoinedRustRoom>)

    /**
     * The getter asks the room on every access, so each timeline call uses whatever
     * timelineOf(timelineMode) returns at that moment.
     */
    private val timeline: Timeline
        get() = room.timelineOf(timelineMode)

    @Composable
    override fun present(): CreatePollState {
        var form by rememberSaveable(stateSaver = pollFormStateSaver) { mutableStateOf(PollFormState.Empty) }
        // loaded starts true for a new poll and false for an edit until the load below ends. It is
        // saveable, so a recreated screen does not reload and overwrite the user's edits.
        var loaded by rememberSaveable { mutableStateOf(mode !is CreatePollMode.EditPoll) }
        val scope = rememberCoroutineScope()
        // saveAction is only remembered, not saved, so a recreated screen starts at Uninitialized.
        val saveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        if (!loaded && mode is CreatePollMode.EditPoll) {
            LaunchedEffect(mode) {
                // Only the first emission of timelineItems is searched. If the poll is not among
                // the items loaded then, poll is null, the form stays Empty, and loaded still
                // becomes true.
                val poll = timeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>()
                    .firstOrNull { it.eventId == mode.eventId }?.event?.content as? PollContent
                if (poll != null) {
                    // Any kind other than Disclosed maps to isDisclosed false.
                    form = PollFormState(poll.question, poll.answers.map { it.text }.toImmutableList(), poll.kind == PollKind.Disclosed, poll.maxSelections)
                }
                loaded = true
            }
        }

        fun changeAnswers(answers: List<String>) {
            // Shrinking the list pulls maxSelections down to fit: 3 answers with maxSelections 3,
            // minus one answer, gives 2 and 2. Growing the list leaves it unchanged.
            form = form.copy(answers = answers.toImmutableList(), maxSelections = form.maxSelections.coerceAtMost(answers.size))
        }

        // Saving or deleting shows as loading, then leaves the screen, or stays on it with the failure.
        fun leaveAfter(action: suspend () -> Result<Unit>) {
            scope.launch {
                // getOrThrow turns a failed Result into an exception, so the failure goes to
                // runCatchingUpdatingState and onFailure instead of counting as success.
                suspend { action().getOrThrow() }.runCatchingUpdatingState(saveAction)
                    .onSuccess { navigateUp() }.onFailure { Timber.w(it, "Could not save the poll") }
            }
        }

        // The form stores only a Boolean, so false maps back to Undisclosed.
        val pollKind = if (form.isDisclosed) PollKind.Disclosed else PollKind.Undisclosed
        return CreatePollState(
            mode = mode,
            question = form.question,
            answers = form.answers,
            pollKind = pollKind,
            maxSelections = form.maxSelections,
            maxAllowedSelections = form.answers.size,
            canAddAnswer = form.answers.size < MAX_ANSWERS,
            canRemoveAnswer = form.answers.size > MIN_ANSWERS,
            canSave = loaded && saveAction.value !is AsyncAction.Loading && form.question.isNotBlank() && form.answers.all { it.isNotBlank() },
            canDelete = mode is CreatePollMode.EditPoll,
            saveAction = saveAction.value,
        ) { event ->
            when (event) {
                is CreatePollEvent.SetQuestion -> form = form.copy(question = event.question)
                is CreatePollEvent.SetAnswer -> changeAnswers(form.answers.toMutableList().also { it[event.index] = event.text })
                // These guards repeat canAddAnswer and canRemoveAnswer, so an event sent from a
                // stale state still keeps the count within 2 to 20. The added empty answer keeps
                // canSave false until it is filled in.
                CreatePollEvent.AddAnswer -> if (form.answers.size < MAX_ANSWERS) changeAnswers(form.answers + "")
                is CreatePollEvent.RemoveAnswer -> if (form.answers.size > MIN_ANSWERS) changeAnswers(form.answers.filterIndexed { index, _ -> index != event.index })
                is CreatePollEvent.SetPollKind -> form = form.copy(isDisclosed = event.pollKind == PollKind.Disclosed)
                is CreatePollEvent.SetMaxSelections -> form = form.copy(maxSelections = event.maxSelections.coerceIn(1, form.answers.size))
                CreatePollEvent.Save -> {
                    // Trimming applies only to what is sent; the form keeps the text as typed.
                    val answers = form.answers.map { it.trim() }
                    val question = form.question.trim()
                    when (mode) {
                        CreatePollMode.NewPoll -> leaveAfter { timeline.createPoll(question, answers, form.maxSelections, pollKind) }
                        is CreatePollMode.EditPoll -> leaveAfter { timeline.editPoll(mode.eventId, question, answers, form.maxSelections, pollKind) }
                    }
                }
                // The poll's start event is redacted with no reason. NewPoll ignores Delete.
                CreatePollEvent.Delete -> if (mode is CreatePollMode.EditPoll) leaveAfter { timeline.redactEvent(mode.eventId, null) }
                // Leaves at once without waiting for a save that is still loading.
                CreatePollEvent.NavBack -> navigateUp()
            }
        }
    }

    private companion object {
        /**
         * These bounds gate adding and removing answers and set canAddAnswer and canRemoveAnswer.
         * SetMaxSelections clamps to between 1 and the current number of answers.
         */
        const val MIN_ANSWERS = 2
        const val MAX_ANSWERS = 20
    }
}
