/*
 * Runs one of two suspend jobs on a MessageComposerPresenter as a hand-driven coroutine state
 * machine, selected by classId. With classId 0 it loads the room's composer draft for the
 * presenter's thread root and, if one exists, applies it to the markdown editor state. With any
 * other classId it resets the composer. create and invoke build a fresh instance for each start,
 * and invokeSuspend advances through the steps recorded in label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package io.element.android.features.messages.impl.messagecomposer

import io.element.android.libraries.matrix.api.room.draft.ComposerDraft
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.wysiwyg.compose.RichTextEditorState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class ComposerDraftLambda(
    private val presenter: MessageComposerPresenter,
    private val markdownTextEditorState: MarkdownTextEditorState,
    private val richTextEditorState: RichTextEditorState,
    completion: Continuation<Any?>?,
    private val classId: Int = 0,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Resume step of the state machine: 0 means not yet started, and 1 or 2 mean a step has been
     * passed, so a resume continues from the right place.
     */
    var label: Int = 0

    /**
     * Each fresh copy keeps the presenter and both editor states; classId 0 stays 0 and any other
     * value becomes 1.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit?> =
        when (classId) {
            0 -> ComposerDraftLambda(presenter, markdownTextEditorState, richTextEditorState, completion as Continuation<Any?>, 0)
            else -> ComposerDraftLambda(presenter, markdownTextEditorState, richTextEditorState, completion as Continuation<Any?>, 1)
        }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Arguments must be a CoroutineScope and a Continuation; any other types fail the casts
        // with a ClassCastException.
        val continuation = create(p1 as CoroutineScope, p2 as Continuation<*>)
        return when (classId) {
            // The new instance starts at label 0 with a successful Unit result, so the first step
            // runs immediately.
            0 -> (continuation as ComposerDraftLambda).invokeSuspend(Result.success(Unit))
            else -> (continuation as ComposerDraftLambda).invokeSuspend(Result.success(Unit))
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Marker returned up the call chain when a step has suspended; the caller must then wait
        // for a resume.
        val singletons = CoroutineSingletons.COROUTINE_SUSPENDED
        return when (classId) {
            0 -> {
                val label = this.label
                val value: Any?
                when (label) {
                    0 -> {
                        // Rethrows any failure that was passed in before the draft load begins.
                        result.getOrThrow()
                        this.label = 1
                        // Label is set to 1 before starting, so that if the load suspends and
                        // later resumes through invokeSuspend, the loaded draft arrives in result
                        // and is handled by the label 1 branch.
                        value = suspend { presenter.room.baseRoom.loadComposerDraft(presenter.threadRoot).getOrNull() }
                            .startCoroutineUninterceptedOrReturn(this)
                        if (value === singletons) {
                            return singletons
                        }
                    }
                    // Resumed after a suspended load: the result carries the draft, or null if
                    // loading failed.
                    1 -> value = result.getOrThrow()
                    2 -> {
                        result.getOrThrow()
                        return Unit
                    }
                    else -> {
                        // Reached for any label outside the known steps.
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                // A null draft means nothing is saved or the load failed, and the editor is then
                // left as it is.
                val draft = value as ComposerDraft?
                if (draft == null) {
                    return Unit
                }
                this.label = 2
                presenter.applyDraft(draft, markdownTextEditorState)
                Unit
            }
            else -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        this.label = 1
                        // Runs resetComposer with true on the markdown state; on the step's first
                        // pass, label moves to 1.
                        presenter.resetComposer(markdownTextEditorState, true)
                    }
                    1 -> result.getOrThrow()
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }
        }
    }
}
