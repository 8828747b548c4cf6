/*
 * Renders one of four composable bodies, chosen by classId: the held or locked voice-recording
 * indicator, a cropped image-editor canvas, a trimmed video player, or an emoji result list. Four
 * captured values sit in untyped fields, and each branch casts them to its own types. Compose
 * calls invoke with the branch's argument, the Composer and a changed-flags Int. Each branch
 * either skips to its group end or calls the real composable. Callbacks are cached with
 * rememberedValue and updateRememberedValue, so children get the same instance until its inputs
 * change. The field names fit branch 0 only.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import io.element.android.emojibasebindings.Emoji
import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentImageEditorState
import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentImageEdits
import io.element.android.features.messages.impl.attachments.preview.imageeditor.NormalizedCropRect
import io.element.android.features.messages.impl.attachments.preview.imageeditor.`TeamChatImageEditorCanvasKt$$ExternalSyntheticLambda6`
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TeamChatMarkupKt
import io.element.android.features.messages.impl.attachments.preview.videoeditor.AttachmentVideoEdits
import io.element.android.features.messages.impl.attachments.preview.videoeditor.TeamChatVideoPlayerKt
import io.element.android.features.messages.impl.attachments.preview.videoeditor.VideoEditorInfo
import io.element.android.features.messages.impl.attachments.preview.videoeditor.VideoTrimRange
import io.element.android.libraries.emoji.impl.picker.EmojiPickerViewKt
import io.element.android.libraries.emoji.impl.picker.`EmojiPickerViewKt$$ExternalSyntheticLambda6`
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.qrcode.`QrCodeImageKt$$ExternalSyntheticLambda0`
import io.element.android.libraries.textcomposer.components.SendButtonIconKt
import io.element.android.libraries.textcomposer.components.TeamChatHoldToRecordState
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import org.maplibre.compose.overlay.`AttributionKt$$ExternalSyntheticLambda0`
import kotlin.math.roundToInt

/**
 * Each branch casts the four fields to its own types, so values built for a different classId fail
 * with a ClassCastException at the first cast.
 */
class TextComposerLambda36(
    @JvmField val state: Any?,
    @JvmField val recordState: Any?,
    @JvmField val hapticFeedback: Any?,
    @JvmField val onVoiceMessageEvent: Any?,
    @JvmField val classId: Int,
) : Function4<Any?, Any?, Any?, Any?, Unit> {

    /**
     * Builds the emoji-result variant with classId 3, storing set in state, content in
     * recordState, emojiState in hapticFeedback and callback in onVoiceMessageEvent, which is the
     * layout the else branch casts back out.
     */
    constructor(
        set: ImmutableSet<*>,
        callback: Function1<*, *>,
        content: Function4<*, *, *, *, *>,
        emojiState: MutableState<*>,
    ) : this(set, content, emojiState, callback, 3)

    // classId selects which of the captured composable bodies runs.
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        // Composer.Empty marks a slot that has never been written, so each remember step below
        // compares against it to create its value on first composition.
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                val voiceMessageState = state as VoiceMessageState
                val holdToRecordState = recordState as TeamChatHoldToRecordState
                val feedback = hapticFeedback as HapticFeedback
                val onEvent = onVoiceMessageEvent as (VoiceMessageRecorderEvent) -> Unit
                val isHeld = p2 as Boolean
                val composer = p3 as Composer
                var changed = p4 as Int
                // When the caller left the second argument's flag bits at zero, ask the composer
                // whether isHeld differs from last time and record 32 for changed or 16 for
                // unchanged; for example changed = 0 with a new isHeld value becomes 32.
                if ((changed and 0x30) == 0) {
                    changed = changed or if (composer.changed(isHeld)) 32 else 16
                }
                // Runs the body unless the masked flags equal 144, in which case skipToGroupEnd
                // keeps the previous output; with changed = 32 the mask gives 0, so the body runs.
                if (composer.shouldExecute((changed and 0x91) != 144, changed and 1)) {
                    // Both branches cast state to VoiceMessageState.Recording, so this body
                    // expects to be composed only while recording; any other state throws at the
                    // cast.
                    if (isHeld) {
                        // Separate replace groups for the held and locked indicators let Compose
                        // drop one branch's slots when isHeld flips instead of matching them
                        // against the other branch.
                        composer.startReplaceGroup(-66032626)
                        SendButtonIconKt.TeamChatVoiceRecordingHeld_bz6L7rs(
                            (voiceMessageState as VoiceMessageState.Recording).duration,
                            holdToRecordState,
                            null,
                            composer,
                            48
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-65787168)
                        val recording = voiceMessageState as VoiceMessageState.Recording
                        val levels = recording.levels
                        val duration = recording.duration
                        val isPaused = recording.isPaused
                        // The pause and resume callbacks are rebuilt only when the haptic feedback
                        // instance or the event handler changes, so the locked indicator gets
                        // stable lambdas across recompositions; onPause sends Pause through
                        // TextComposerLambda39 variant 2 and onResume sends Resume through variant
                        // 3.
                        val pauseChanged = composer.changedInstance(feedback) or composer.changed(onEvent)
                        var onPause = composer.rememberedValue()
                        if (pauseChanged || onPause === empty) {
                            onPause = TextComposerLambda39(feedback, onEvent, 2)
                            composer.updateRememberedValue(onPause)
                        }
                        val resumeChanged = composer.changedInstance(feedback) or composer.changed(onEvent)
                        var onResume = composer.rememberedValue()
                        if (resumeChanged || onResume === empty) {
                            onResume = TextComposerLambda39(feedback, onEvent, 3)
                            composer.updateRememberedValue(onResume)
                        }
                        SendButtonIconKt.TeamChatVoiceRecordingLocked_LFamP3s(
                            levels,
                            duration,
                            isPaused,
                            onPause as Function0<*>,
                            onResume as Function0<*>,
                            null,
                            composer,
                            0
                        )
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val rect = state as NormalizedCropRect
                val editorState = recordState as AttachmentImageEditorState
                val edits = hapticFeedback as AttachmentImageEdits
                val onEditsChange = onVoiceMessageEvent as Function1<*, *>
                val size = p2 as IntSize
                val composer = p3 as Composer
                var changed = p4 as Int
                if ((changed and 0x30) == 0) {
                    changed = changed or if (composer.changed(size)) 32 else 16
                }
                if (composer.shouldExecute((changed and 0x91) != 144, changed and 1)) {
                    // Divides the laid-out size by the normalized crop fraction to get the full
                    // image size; for example a 500 by 300 canvas with a crop rect 0.5 wide and
                    // 0.75 high gives 1000 by 400.
                    val width = (size.width / rect.width).roundToInt()
                    val height = (size.height / rect.height).roundToInt()
                    val localMedia = editorState.localMedia
                    // The measure function is rebuilt when the derived width or height changes,
                    // when the size is flagged as changed (bits 0x70 equal 32), or when the crop
                    // rect changes.
                    val measureChanged = composer.changed(width) or composer.changed(height) or
                        ((changed and 0x70) == 32) or composer.changed(rect)
                    var measure = composer.rememberedValue()
                    if (measureChanged || measure === empty) {
                        measure = `TeamChatImageEditorCanvasKt$$ExternalSyntheticLambda6`(width, height, size, rect)
                        composer.updateRememberedValue(measure)
                    }
                    // TransformedImage is placed through Modifier.layout with the remembered
                    // measure function, which captures width, height, size and rect.
                    TeamChatMarkupKt.TransformedImage(
                        localMedia,
                        edits,
                        onEditsChange,
                        Modifier.layout(measure as Function3<MeasureScope, Measurable, Constraints, MeasureResult>),
                        composer,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val media = state as LocalMedia
                val edits = recordState as AttachmentVideoEdits
                val info = hapticFeedback as VideoEditorInfo
                val booleanState = onVoiceMessageEvent as MutableState<*>
                val composer = p3 as Composer
                val changed = p4 as Int
                // This branch never reads p2, so only the Composer flag bits decide whether to
                // skip.
                if (composer.shouldExecute((changed and 0x81) != 128, changed and 1)) {
                    val uri = media.uri
                    val trim = edits.trim
                    val durationMs = info.durationMs
                    TeamChatVideoPlayerKt.TeamChatVideoPlayer(
                        uri,
                        if (trim != null) {
                            trim.coercedIn(durationMs)
                        } else {
                            VideoTrimRange(0L, if (durationMs < 0L) 0L else durationMs)
                        },
                        edits.isMuted,
                        booleanState.value as Boolean,
                        Modifier.fillMaxSize(1.0f),
                        null,
                        null,
                        composer,
                        24576,
                        96
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Reached for classId 3 from the secondary constructor and for any other value
                // outside 0 to 2.
                val set = state as ImmutableSet<*>
                val callback = onVoiceMessageEvent as Function1<*, *>
                val content = recordState as Function4<*, *, *, *, *>
                val emojiState = hapticFeedback as MutableState<*>
                val list = p2 as ImmutableList<*>
                val composer = p3 as Composer
                val changed = p4 as Int
                // The membership predicate built from set is cached and replaced only when
                // composer.changed(set) reports a different set.
                val setChanged = composer.changed(set)
                var isInSet = composer.rememberedValue()
                if (setChanged || isInSet === empty) {
                    isInSet = `EmojiPickerViewKt$$ExternalSyntheticLambda6`(set, 1)
                    composer.updateRememberedValue(isInSet)
                }
                var updateState = composer.rememberedValue()
                // The update and reset callbacks close over emojiState and are created once for
                // this slot; later recompositions never rebuild them.
                if (updateState === empty) {
                    updateState = `QrCodeImageKt$$ExternalSyntheticLambda0`(emojiState, 9)
                    composer.updateRememberedValue(updateState)
                }
                // Reading the MutableState value during composition means a change of the selected
                // emoji recomposes this body.
                val selected = emojiState.value as Emoji?
                var resetState = composer.rememberedValue()
                if (resetState === empty) {
                    resetState = `AttributionKt$$ExternalSyntheticLambda0`(emojiState, 10)
                    composer.updateRememberedValue(resetState)
                }
                // The forwarded flags move the list's bits from the second-argument position
                // (0x70) right by 3 into the first-argument position (0xe), then OR in 0x30c00;
                // for example changed = 0x20 becomes 0x4 before the OR.
                EmojiPickerViewKt.EmojiResults(
                    list,
                    isInSet as Function1<*, *>,
                    callback,
                    updateState as Function1<*, *>,
                    selected,
                    resetState as Function0<*>,
                    set,
                    content,
                    composer,
                    (changed shr 3) and 0xe or 0x30c00
                )
            }
        }
    }
}
