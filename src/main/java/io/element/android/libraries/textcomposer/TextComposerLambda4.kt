/*
 * Runs one of four composable bodies, chosen by classId, each taking the Composer and a
 * changed-flags Int. Variant 0 shows up to two popups above the record anchor, depending on the
 * press state and the voice message state. Variants 1, 2 and 3 forward the two booleans and two
 * captured values to ConfigureRoomToolbar, DrawToolPanel or SharedByLine. The private primary
 * constructor is reached through three secondary constructors that either fix classId or take it
 * as an argument. The recordState and state1 fields hold different types per variant and are cast
 * on invoke.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import io.element.android.features.createroom.impl.configureroom.RoomAddress
import io.element.android.features.messages.impl.attachments.preview.imageeditor.DrawBrush
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TeamChatImageEditorToolsKt
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditing
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteSharer
import io.element.android.libraries.textcomposer.components.SendButtonIconKt
import io.element.android.libraries.textcomposer.components.TeamChatHoldToRecordState
import io.element.android.libraries.textcomposer.model.VoiceMessageState
import kotlin.text.`StringsKt__StringsKt$$ExternalSyntheticLambda0`

class TextComposerLambda4 private constructor(
    @JvmField val classId: Int,
    @JvmField val isEnabled: Boolean,
    @JvmField val recordState: Any?,
    @JvmField val state: Boolean,
    @JvmField val state1: Any?,
) : Function2<Any?, Any?, Unit> {

    /**
     * Builds variant 0 for the voice-recording popups.
     */
    constructor(
        isEnabled: Boolean,
        recordState: TeamChatHoldToRecordState,
        state: Boolean,
        state1: VoiceMessageState,
    ) : this(0, isEnabled, recordState, state, state1)

    /**
     * Takes classId explicitly; the Int before it is not stored.
     */
    constructor(
        recordState: Any?,
        isEnabled: Boolean,
        state: Boolean,
        state1: Any?,
        ignored: Int,
        classId: Int,
    ) : this(classId, isEnabled, recordState, state, state1)

    /**
     * Builds variant 1, storing the two click callbacks in recordState and state1; the trailing
     * Int is not stored.
     */
    constructor(
        isEnabled: Boolean,
        state: Boolean,
        recordState: Function0<Unit>,
        state1: Function0<Unit>,
        ignored: Int,
    ) : this(1, isEnabled, recordState, state, state1)

    // classId selects which of the captured composable bodies runs.
    override fun invoke(p1: Any?, p2: Any?) {
        when (classId) {
            0 -> {
                val holdToRecordState = recordState as TeamChatHoldToRecordState
                val voiceMessageState = state1 as VoiceMessageState
                val composer = p1 as Composer
                val changed = p2 as Int
                // Skips to the group end when the low two flag bits equal 2; any other value
                // renders the popups.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The first popup appears only while enabled and while the record state
                    // reports a press; its content is a remembered composable lambda over
                    // holdToRecordState.
                    if (this.isEnabled && holdToRecordState.isPressed) {
                        composer.startReplaceGroup(-139437918)
                        SendButtonIconKt.TeamChatAboveAnchorPopup_uFdPcIQ(
                            false,
                            0.0f,
                            rememberComposableLambda(
                                -1984809882,
                                true,
                                `StringsKt__StringsKt$$ExternalSyntheticLambda0`(11, holdToRecordState),
                                composer
                            ),
                            composer,
                            390
                        )
                        composer.endReplaceGroup()
                    } else {
                        // The empty group in the else branch keeps a distinct group at this
                        // position, so switching between shown and hidden replaces slots instead
                        // of misaligning them.
                        composer.startReplaceGroup(-139296651)
                        composer.endReplaceGroup()
                    }
                    // A second popup with fixed content appears when state is true and the voice
                    // message state is Idle, independent of whether the first popup is shown.
                    if (this.state && voiceMessageState is VoiceMessageState.Idle) {
                        composer.startReplaceGroup(-139206534)
                        SendButtonIconKt.TeamChatAboveAnchorPopup_uFdPcIQ(
                            true,
                            0.0f,
                            TextComposerKt.`_lambda$_836403811`,
                            composer,
                            390
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-139088331)
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val onFirstClick = recordState as Function0<*>
                val onSecondClick = state1 as Function0<*>
                val composer = p1 as Composer
                // This branch does not read p2; it passes updateChangedFlags(1) as the callee's
                // flags, so none of the caller's change information is forwarded.
                val changedFlags = updateChangedFlags(1)
                RoomAddress.ConfigureRoomToolbar(this.isEnabled, this.state, onFirstClick, onSecondClick, composer, changedFlags)
            }
            2 -> {
                val brush = recordState as DrawBrush
                val onBrushChange = state1 as Function1<*, *>
                val composer = p1 as Composer
                val changedFlags = updateChangedFlags(1)
                // brush and onBrushChange come from recordState and state1, so variant 2 must be
                // built with a DrawBrush and a function in those fields.
                TeamChatImageEditorToolsKt.DrawToolPanel(brush, this.isEnabled, this.state, onBrushChange, composer, changedFlags)
            }
            else -> {
                // Handles classId 3 and any value other than 0 to 2.
                val sharer = recordState as TeamChatNoteSharer
                val modifier = state1 as Modifier
                val composer = p1 as Composer
                val changedFlags = updateChangedFlags(1)
                TeamChatNoteEditing.SharedByLine(sharer, this.isEnabled, this.state, modifier, composer, changedFlags)
            }
        }
    }
}
