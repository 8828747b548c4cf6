/*
 * Implements one three-argument callback whose body is chosen by arity, casting the captured c0,
 * c1 and c2 to the types that branch expects. Arity 0 passes a channel element to the channel's
 * undelivered-element handler. The other branches are Compose bodies that take the composer and
 * change bits from the second and third arguments, and emit verification buttons, text-field
 * hints, a media delete confirmation, a media gallery, settings items, reset buttons or a media
 * viewer top bar. Captured values and arity must agree, since a mismatch throws
 * ClassCastException. Remembered slots and groups are read in order, so call order must stay
 * stable between compositions.
 */
package kotlinx.coroutines.channels

import androidx.camera.camera2.pipe.`CameraId$$ExternalSyntheticOutline0`
import androidx.camera.view.`PreviewView$$ExternalSyntheticLambda2`
import androidx.compose.animation.CrossfadeKt
import androidx.compose.animation.EnterExitTransitionKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.LimitInsets
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.UnionInsets
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.pager.DefaultPagerState
import androidx.compose.foundation.pager.PagerStateKt
import androidx.compose.material3.`ScrimKt$$ExternalSyntheticLambda3`
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.input.key.`Key$$ExternalSyntheticOutline0`
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import app.teamchat.android.R
import com.google.android.gms.internal.mlkit_translate.zzsx
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzls
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzsq
import com.squareup.moshi.`JsonReader$Token$EnumUnboxingLocalUtility`
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.features.location.impl.share.`ShareLocationViewKt$$ExternalSyntheticLambda12`
import io.element.android.features.roomdetails.impl.`RoomDetailsViewKt$$ExternalSyntheticLambda46`
import io.element.android.features.securebackup.impl.reset.root.ResetIdentityRootState
import io.element.android.features.space.impl.root.`SpaceNode$$ExternalSyntheticLambda0`
import io.element.android.features.space.impl.root.`SpaceNode$$ExternalSyntheticLambda1`
import io.element.android.features.space.impl.root.SpaceState
import io.element.android.features.space.impl.settings.SpaceSettingsState
import io.element.android.features.space.impl.settings.SpaceSettingsViewKt
import io.element.android.features.teamchatnotes.impl.edit.BlocksEditorController
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditState
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationState
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationState.Step
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationViewKt
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.AsyncData.Failure
import io.element.android.libraries.core.filesafety.TeamChatFileSafety
import io.element.android.libraries.core.filesafety.TeamChatFileSafety.Verdict.Blocked
import io.element.android.libraries.designsystem.components.BigIcon.Style.Default
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.designsystem.theme.components.TextKt
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.verification.VerificationRequest.Outgoing.User
import io.element.android.libraries.matrix.impl.spaces.`RustLeaveSpaceHandle$1`
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.impl.details.MediaBottomSheetState.DeleteConfirmation
import io.element.android.libraries.mediaviewer.impl.details.MediaDetailsBottomSheetKt
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryMode
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryState
import io.element.android.libraries.mediaviewer.impl.gallery.`MediaGalleryViewKt$$ExternalSyntheticLambda4`
import io.element.android.libraries.mediaviewer.impl.gallery.`MediaGalleryViewKt$MediaGalleryView$6$1`
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatChatTexts
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatChatTextsKt
import io.element.android.libraries.mediaviewer.impl.util.ColorsKt
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerNodeKt
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerPageData
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerPageData.MediaViewerData
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerState
import io.element.android.libraries.mediaviewer.impl.viewer.`MediaViewerViewKt$$ExternalSyntheticLambda11`
import io.element.android.libraries.qrcode.`QRCodeAnalyzer$$ExternalSyntheticLambda0`
import java.util.WeakHashMap
import kotlin.io.TextStreamsKt
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt
import kotlin.text.`Regex$$ExternalSyntheticLambda1`
import kotlin.text.`StringsKt__StringsKt$$ExternalSyntheticLambda0`
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.internal.InlineList
import kotlinx.coroutines.selects.SelectImplementation
import org.maplibre.compose.overlay.`AttributionKt$$ExternalSyntheticLambda10`
import org.maplibre.compose.overlay.`AttributionKt$$ExternalSyntheticLambda8`
import org.maplibre.compose.resource.`MlnFfiResourceProvider$$ExternalSyntheticLambda0`

/**
 * Shared three-argument callback; [arity] selects which body runs over the captured [c0], [c1] and [c2].
 */
class BufferedChannelLambda(val c0: Any?, val c1: Any?, val c2: Any?, val arity: Int) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Arities 1 to 11 and the fallback cast second to GapComposer and third to the Int change
     * mask. Only arities 4, 5, 6 and 11 use first: 4 and 5 as the inner text field lambda, 6 and
     * 11 as scaffold padding. Arity 0 ignores all three arguments. Every branch returns Unit.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        // These node-setter keys, the LayoutNode factory and the Empty sentinel are looked up on
        // every call, including arity 0. Only the branches that emit layout nodes or cache
        // remembered lambdas use them.
        val setModifier = ComposeUiNode.Companion.SetModifier
        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
        val setCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
        val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
        val nodeFactory = LayoutNode.Constructor
        // Composer.Empty is what rememberedValue returns for a slot that was never written, so an
        // identity comparison against it detects the first composition of each cached lambda.
        val empty = Composer.Companion.Empty
        return when (arity) {

            // c0 is the element, c1 the channel, and c2 the select whose context goes to the
            // handler.
            0 -> {
                val channel = c1 as BufferedChannel<Any?>
                val implementation = c2 as SelectImplementation<*>
                // CHANNEL_CLOSED is compared by identity. When c0 is that marker nothing reaches
                // the handler, and the branch just returns Unit.
                if (c0 !== CHANNEL_CLOSED) {
                    InlineList.callUndeliveredElement(channel.onUndeliveredElement, c0, implementation.context)
                }
                Unit
            }

            // Verification request footer: a primary button whose text depends on whether the
            // request targets a user, followed by a 48 dp spacer.
            9 -> {
                val step = c0 as Step
                val state = c1 as OutgoingVerificationState
                val onEvent = c2 as Function1<Any?, Unit>
                val composer = second as GapComposer
                val changed = third as Int
                // With mask 0x11, the first argument to shouldExecute is false only when bits 0x01
                // and 0x10 read exactly 16. For example, changed = 16 gives 16 and passes low bit
                // 0, while changed = 17 gives 17, which is not 16. When shouldExecute returns
                // false, the body is skipped through skipToGroupEnd.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val isAwaiting = step is Step.AwaitingOtherDeviceResponse
                    val groupKey: Int
                    val textRes: Int
                    // A User request picks the person-specific string with group key 1807080326.
                    // Any other request picks the generic start-verification string with key
                    // 1807193259.
                    if (state.request is User) {
                        groupKey = 1807080326
                        textRes = R.string.teamchat_verify_person_send_request
                    } else {
                        groupKey = 1807193259
                        textRes = R.string.action_start_verification
                    }
                    val buttonText = `JsonReader$Token$EnumUnboxingLocalUtility`.m(composer, groupKey, textRes, composer, false)
                    // While the step is AwaitingOtherDeviceResponse the button is disabled.
                    // isAwaiting is also passed as the next argument, so those two flags are
                    // always opposite.
                    val enabled = !isAwaiting
                    val callbackChanged = composer.changed(onEvent)
                    // The click lambda is rebuilt only when onEvent changes or the slot is still
                    // Empty. Otherwise the instance cached in the previous composition is reused.
                    // The 25 is handed to the lambda's constructor unchanged.
                    var onClick = composer.rememberedValue()
                    if (callbackChanged || onClick === empty) {
                        onClick = `RoomDetailsViewKt$$ExternalSyntheticLambda46`(25, onEvent)
                        composer.updateRememberedValue(onClick)
                    }
                    TeamChatHeroKt.TeamChatPrimaryButton(buttonText, onClick as Function0<Unit>, null, enabled, isAwaiting, false, null, composer, 0,
                            100)
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(Modifier, 48.0f))
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Renders the content for the current step, passing the request taken from state and
            // onSubmit straight through. This branch keeps no remembered slots of its own.
            8 -> {
                val step = c0 as Step
                val state = c1 as OutgoingVerificationState
                val onSubmit = c2 as Function0<Unit>
                val composer = second as GapComposer
                val changed = third as Int
                // Same skip test as arity 9: the body runs unless the masked bits equal 16.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    OutgoingVerificationViewKt.OutgoingVerificationContent(step, state.request, onSubmit, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Buttons for starting a verification. The primary one sends onEvent through a cached
            // lambda, and the cancel one calls onCancel directly.
            7 -> {
                val state = c0 as OutgoingVerificationState
                val onEvent = c1 as Function1<Any?, Unit>
                val onCancel = c2 as Function0<Unit>
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val groupKey: Int
                    val textRes: Int
                    // Same User-or-other split as arity 9, but with different strings and group
                    // keys: the pictures text for a person request, the generic start text
                    // otherwise.
                    if (state.request is User) {
                        groupKey = -120724225
                        textRes = R.string.teamchat_verify_person_show_pictures
                    } else {
                        groupKey = -120610734
                        textRes = R.string.action_start
                    }
                    val buttonText = `JsonReader$Token$EnumUnboxingLocalUtility`.m(composer, groupKey, textRes, composer, false)
                    // The cached click lambda depends only on onEvent. The number 22 is passed to
                    // it unchanged, distinct from the 25 used in arity 9.
                    val callbackChanged = composer.changed(onEvent)
                    var onClick = composer.rememberedValue()
                    if (callbackChanged || onClick === empty) {
                        onClick = `RoomDetailsViewKt$$ExternalSyntheticLambda46`(22, onEvent)
                        composer.updateRememberedValue(onClick)
                    }
                    TeamChatHeroKt.TeamChatPrimaryButton(buttonText, onClick as Function0<Unit>, null, false, false, false, null,
                            composer, 0, 124)
                    // The cancel label is fetched with stringResource on each run, and onCancel is
                    // passed without wrapping or caching.
                    TeamChatHeroKt.TeamChatTextButton(SequencesKt__SequenceBuilderKt.stringResource(R.string.action_cancel,
                            composer), onCancel, null, false, false, false, composer, 0, 124)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Wraps one space row in AnimatedVisibility that is visible only outside manage mode.
            // It enters with a fade-in plus vertical expand and leaves with a fade-out plus
            // vertical shrink.
            2 -> {
                val state = c0 as SpaceState
                val info = c1 as RoomInfo
                val onRowClick = c2 as Function1<Any?, Unit>
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The row content is a remembered composable lambda keyed -149005362 that
                    // captures info and onRowClick.
                    CrossfadeKt.AnimatedVisibility(!state.isManageMode, null,
                            EnterExitTransitionKt.`fadeIn$default`(null, 3)
                                    .plus(EnterExitTransitionKt.`expandVertically$default`(null, 15)),
                            EnterExitTransitionKt.`fadeOut$default`(null, 3)
                                    .plus(EnterExitTransitionKt.`shrinkVertically$default`(null, 15)), null,
                            Expect_jvmKt.rememberComposableLambda(-149005362, true,
                                    `AttributionKt$$ExternalSyntheticLambda8`(5, info, onRowClick), composer), composer,
                            200064, 18)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Decoration box for a plain String field: a TopStart Box that shows hintText while
            // text is empty, then passes innerTextField to the closing call.
            5 -> {
                val text = c0 as String
                val hintText = c1 as String
                val style = c2 as TextStyle
                val innerTextField = first as Function2<Any?, Any?, Any?>
                val composer = second as GapComposer
                var changed = third as Int
                // If the caller left the first argument's change bits (mask 6) at zero, they are
                // computed here: 4 when innerTextField is a different instance than last time, 2
                // when it is the same. For example, changed = 0 with an unchanged lambda becomes
                // 2.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changedInstance(innerTextField)) 4 else 2
                }
                // With mask 0x13 the body runs unless the bits read exactly 18. A changed value of
                // 2 from the step above gives 2, not 18, so it runs. A caller passing 18 leaves
                // the choice to shouldExecute with low bit 0.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The Box node is emitted by hand. Measure policy, composition locals, key
                    // hash and materialized modifier are computed first, then written into the
                    // node by the Updater calls below.
                    val measurePolicy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, Modifier)
                    // Without an applier no node is started: invalidApplier runs, and a
                    // NullPointerException is thrown.
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    // On first composition (inserting) a fresh LayoutNode is created from the
                    // factory. On recomposition the existing node at this position is reused, and
                    // the setters below update it.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, setMeasurePolicy)
                    Updater.set_impl(composer, localMap, setCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, setModifier)
                    // Placeholder shown in textDisabled while the field is empty.
                    if (text.length == 0) {
                        // Each branch opens its own replace group with a distinct key, the empty
                        // one included. Switching between empty and non-empty text therefore swaps
                        // groups instead of reading the other branch's slots.
                        composer.startReplaceGroup(-382922648)
                        val typography: TypographyTokens = ElementTheme.typography
                        TextKt.Text_7emL0lc(hintText, null, ElementTheme.getColors(composer).textDisabled, null, null, 0,
                                false, 0, 0, null, style, composer, 0, 0, 2042)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-382823107)
                        composer.end(false)
                    }
                    // changed and 0xe isolates the first argument's bits, for example 4 when
                    // innerTextField changed. Those bits are passed along with innerTextField to
                    // the closing call.
                    `Key$$ExternalSyntheticOutline0`.m(changed and 0xe, composer, innerTextField, true)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Same decoration box as arity 5, but driven by a TextFieldValue and a nullable hint.
            4 -> {
                val value = c0 as TextFieldValue
                val hintText = c1 as String?
                val style = c2 as TextStyle
                val innerTextField = first as Function2<Any?, Any?, Any?>
                val composer = second as GapComposer
                var changed = third as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changedInstance(innerTextField)) 4 else 2
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val measurePolicy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, Modifier)
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, setMeasurePolicy)
                    Updater.set_impl(composer, localMap, setCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, setModifier)
                    // Emptiness is judged only on the annotated string's plain text length, so
                    // selection or composition ranges in the value do not affect it.
                    val isEmpty = value.annotatedString.text.length == 0
                    // Both conditions are required. An empty value with a null hint, or a
                    // non-empty value with any hint, falls to the empty group and shows no
                    // placeholder.
                    if (isEmpty && hintText != null) {
                        composer.startReplaceGroup(-1438146228)
                        val typography: TypographyTokens = ElementTheme.typography
                        TextKt.Text_7emL0lc(hintText, null, ElementTheme.getColors(composer).textDisabled, null, null, 0,
                                false, 0, 0, null, style, composer, 0, 0, 2042)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1438042595)
                        composer.end(false)
                    }
                    `Key$$ExternalSyntheticOutline0`.m(changed and 0xe, composer, innerTextField, true)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Notes editor body. The scaffold padding arrives as first and fills the change bits
            // as in arity 5, but with changed(), which compares by equality, instead of instance
            // identity.
            6 -> {
                val state = c0 as TeamChatNoteEditState
                val controller = c1 as BlocksEditorController
                val editorState = c2 as MutableState<*>
                val paddingValues = first as PaddingValues
                val composer = second as GapComposer
                var changed = third as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(paddingValues)) 4 else 2
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The whole editor content is a remembered composable lambda keyed 749040935.
                    // It captures state, paddingValues, controller and editorState, and is handed
                    // to TeamChatNotesIncognitoKeyboard.
                    zzsx.TeamChatNotesIncognitoKeyboard(Expect_jvmKt.rememberComposableLambda(749040935, true,
                            `AttributionKt$$ExternalSyntheticLambda10`(state, paddingValues, controller, editorState, 10),
                            composer), composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Delete confirmation for one media item: a full-width scrolling column holding a
            // title and subtitle with a delete icon, the media row, a Remove button wired to
            // onDelete and a Cancel text button.
            10 -> {
                val confirmation = c0 as DeleteConfirmation
                val onDelete = c1 as Function1<Any?, Unit>
                val onCancel = c2 as Function0<Unit>
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The column modifier is built inside out: fill width, then scroll with a
                    // remembered scroll state, then padding.
                    val columnModifier = OffsetKt.`padding_VpY3zN4$default`(16.0f, 0.0f, 2,
                            ImageKt.`scroll$default`(SizeKt.fillMaxWidth(Modifier, 1.0f),
                                    ImageKt.rememberScrollState(composer), true))
                    val columnPolicy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top,
                            Alignment.Companion.Start, composer, 0)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, columnModifier)
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, localMap, setCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, setModifier)
                    // The title gets its own full-width padded modifier. The media row below it
                    // gets full width with lighter padding.
                    val titleModifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(Modifier, 1.0f), 8.0f, 16.0f)
                    val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_media_browser_delete_confirmation_title,
                            composer)
                    // The icon style wraps the compound delete vector resource.
                    val iconStyle = Default(CharsKt.vectorResource(R.drawable.ic_compound_delete, 6, composer), 10)
                    zzls.IconTitleSubtitleMolecule(title,
                            SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_media_browser_delete_confirmation_subtitle,
                                    composer), iconStyle, titleModifier, false, composer, 0, 16)
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(Modifier, 16.0f))
                    MediaDetailsBottomSheetKt.MediaRow(confirmation,
                            OffsetKt.`padding_VpY3zN4$default`(8.0f, 0.0f, 2, SizeKt.fillMaxWidth(Modifier, 1.0f)),
                            composer, 48)
                    val removeModifier = OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(Modifier, 1.0f),
                            0.0f, 40.0f, 0.0f, 0.0f, 13)
                    val removeText = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_remove, composer)
                    // The bitwise or is used instead of || so both changed() calls run on every
                    // composition. Short-circuiting would skip the second slot read whenever the
                    // first reports a change, which would shift every later slot.
                    val removeInvalid = composer.changed(onDelete) or composer.changedInstance(confirmation)
                    var onRemove = composer.rememberedValue()
                    if (removeInvalid || onRemove === empty) {
                        // The cached Remove lambda captures both onDelete and confirmation, so it
                        // is rebuilt when either one changes.
                        onRemove = `Regex$$ExternalSyntheticLambda1`(14, onDelete, confirmation)
                        composer.updateRememberedValue(onRemove)
                    }
                    IconKt.Button(removeText, onRemove as Function0<Unit>, removeModifier, false, null, false, true, null, composer, 1573248,
                            184)
                    val cancelModifier = OffsetKt.`padding_VpY3zN4$default`(0.0f, 16.0f, 1,
                            SizeKt.fillMaxWidth(Modifier, 1.0f))
                    val cancelText = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_cancel, composer)
                    // The cancel lambda captures only onCancel, so onCancel alone decides when it
                    // is rebuilt.
                    val cancelChanged = composer.changed(onCancel)
                    var onCancelClick = composer.rememberedValue()
                    if (cancelChanged || onCancelClick === empty) {
                        onCancelClick = `ScrimKt$$ExternalSyntheticLambda3`(26, onCancel)
                        composer.updateRememberedValue(onCancelClick)
                    }
                    IconKt.TextButton(cancelText, onCancelClick as Function0<Unit>, cancelModifier, false, null, false, false, composer, 384, 248)
                    // end(true) closes the column node started above. The title, row and buttons
                    // in between were emitted as its children.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Gallery body. The column shows either the search UI, or a row of mode chips above a
            // horizontal pager. The padding from first is applied and then consumed as window
            // insets.
            11 -> {
                val state = c0 as MediaGalleryState
                val onItemClick = c1 as Function1<Any?, Unit>
                val onItemLongClick = c2 as Function1<Any?, Unit>
                val paddingValues = first as PaddingValues
                val composer = second as GapComposer
                var changed = third as Int
                // As in arity 6, missing padding bits become 4 when paddingValues differs by
                // equality and 2 when it is equal.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(paddingValues)) 4 else 2
                }
                val shouldExecute = composer.shouldExecute((changed and 0x13) != 18, changed and 1)
                val applier: Applier<*>? = composer.applier
                if (shouldExecute) {
                    val columnModifier = SizeKt.fillMaxSize(OffsetKt.consumeWindowInsets(OffsetKt.padding(Modifier,
                            paddingValues), paddingValues), 1.0f)
                    // Children of the column are spaced 2 dp apart. The chip row below uses 8 dp
                    // spacing.
                    val columnPolicy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(2.0f,
                            true, `PreviewView$$ExternalSyntheticLambda2`(4)), Alignment.Companion.Start,
                            composer, 6)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, columnModifier)
                    if (applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, localMap, setCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, setModifier)
                    // This outer replace group wraps both branches and is closed just before the
                    // column node.
                    composer.startReplaceGroup(-2113736449)
                    val isSearchActive = state.isSearchActive
                    val mode: MediaGalleryMode = state.mode
                    // While search is active only the search UI is emitted. The chips and pager
                    // are not composed at all in that case.
                    if (isSearchActive) {
                        composer.startReplaceGroup(-2113772627)
                        val searchQuery = state.searchQuery
                        val texts: TeamChatChatTexts = state.texts
                        val searchResults: ImmutableList<*> = state.searchResults
                        // Each of the three search callbacks is keyed by state alone and cached in
                        // its own slot. The three changedInstance(state) calls are separate slot
                        // reads, one per lambda.
                        val queryInvalid = composer.changedInstance(state)
                        var onQueryChange = composer.rememberedValue()
                        if (queryInvalid || onQueryChange === empty) {
                            onQueryChange = `SpaceNode$$ExternalSyntheticLambda0`(28, state)
                            composer.updateRememberedValue(onQueryChange)
                        }
                        val queryCallback = onQueryChange as Function1<Any?, Unit>
                        val indexInvalid = composer.changedInstance(state)
                        var onIndexSelected = composer.rememberedValue()
                        if (indexInvalid || onIndexSelected === empty) {
                            onIndexSelected = `MediaGalleryViewKt$MediaGalleryView$6$1`(state, 3)
                            composer.updateRememberedValue(onIndexSelected)
                        }
                        val indexCallback = onIndexSelected as Function1<Any?, Unit>
                        val closeInvalid = composer.changedInstance(state)
                        var onCloseSearch = composer.rememberedValue()
                        if (closeInvalid || onCloseSearch === empty) {
                            onCloseSearch = `MediaGalleryViewKt$$ExternalSyntheticLambda4`(state, 1)
                            composer.updateRememberedValue(onCloseSearch)
                        }
                        TeamChatChatTextsKt.TeamChatChatSearch(searchQuery, texts, searchResults, queryCallback,
                                indexCallback, onCloseSearch as Function0<Unit>, null, composer, 0)
                        composer.end(false)
                    } else {
                        // The non-search branch closes its own group at once. The chip row, pager
                        // state and pager that follow therefore sit directly in the outer group.
                        composer.startReplaceGroup(-2113274829)
                        composer.end(false)
                        // The chip row fills the width, scrolls with its own remembered scroll
                        // state and is padded. It is then padded again by part of the safe-drawing
                        // insets.
                        val rowModifier = OffsetKt.padding_VpY3zN4(ImageKt.`scroll$default`(SizeKt.fillMaxWidth(Modifier,
                                1.0f), ImageKt.rememberScrollState(composer), false), 16.0f, 4.0f)
                        val viewMap: WeakHashMap<*, *> = WindowInsetsHolder.viewMap
                        val safeDrawing: UnionInsets = OffsetKt.current(composer).safeDrawing
                        val horizontal = OffsetKt.Horizontal
                        // Section filter chips, inset against the safe drawing area.
                        val insetModifier = OffsetKt.padding(rowModifier,
                                OffsetKt.asPaddingValues(LimitInsets(safeDrawing, 15), composer))
                        val rowPolicy: RowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(8.0f, true,
                                `PreviewView$$ExternalSyntheticLambda2`(4)), Alignment.Companion.Top, composer, 6)
                        val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                        val rowLocalMap: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                        val rowMaterialized = ZIndexModifierKt.materializeModifier(composer, insetModifier)
                        // No applier check here: the single check made before the enclosing column
                        // covers this nested row node.
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                        Updater.set_impl(composer, rowLocalMap, setCompositionLocals)
                        `CameraId$$ExternalSyntheticOutline0`.m(rowKeyHash, composer, setCompositeKeyHash, composer)
                        Updater.set_impl(composer, rowMaterialized, setModifier)
                        composer.startReplaceGroup(-776258910)
                        // One chip per MediaGalleryMode entry, in declaration order. A chip is
                        // selected when its entry equals the current mode, so exactly one chip is
                        // selected.
                        for (entry in MediaGalleryMode.entries) {
                            val text = SequencesKt__SequenceBuilderKt.stringResource(entry.stringResource, composer)
                            val selected = mode == entry
                            // The remembered click lambda takes one slot per loop pass and is
                            // keyed by state and the entry's ordinal. The bitwise or keeps both
                            // checks running on every pass.
                            val chipInvalid = composer.changedInstance(state) or composer.changed(entry.ordinal)
                            var onClick = composer.rememberedValue()
                            if (chipInvalid || onClick === empty) {
                                onClick = `Regex$$ExternalSyntheticLambda1`(15, state, entry)
                                composer.updateRememberedValue(onClick)
                            }
                            TeamChatHeroKt.TeamChatFilterChip(0, composer, null, text, onClick as Function0<Unit>, selected)
                        }
                        // Closes the chip loop's replace group first, then the row node.
                        composer.end(false)
                        composer.end(true)
                        // This slot is checked only against Empty, so the page-count lambda is
                        // created on first composition and kept for every later composition.
                        var pageCount = composer.rememberedValue()
                        if (pageCount === empty) {
                            pageCount = `QRCodeAnalyzer$$ExternalSyntheticLambda0`(3)
                            composer.updateRememberedValue(pageCount)
                        }
                        // The pager starts on page 0 and asks the cached lambda for its page
                        // count.
                        val pagerState: DefaultPagerState = PagerStateKt.rememberPagerState(0, pageCount as Function0<Int>, composer, 438,
                                0)
                        // Keeps the pager in sync with the selected mode.
                        val syncInvalid = composer.changed(pagerState) or composer.changedInstance(state)
                        var syncEffect = composer.rememberedValue()
                        if (syncInvalid || syncEffect === empty) {
                            syncEffect = `RustLeaveSpaceHandle$1`(pagerState, state, null, 28)
                            composer.updateRememberedValue(syncEffect)
                        }
                        // LaunchedEffect is keyed by mode, so each mode change cancels the running
                        // sync and starts the current effect. A rebuilt effect caused only by a
                        // pagerState or state change does not restart it.
                        EffectsKt.LaunchedEffect(composer, mode, syncEffect as Function2<Any?, Any?, Any?>)
                        // Pages are drawn by a remembered composable lambda keyed -905552882 that
                        // captures state and both item callbacks.
                        TextStreamsKt.HorizontalPager__8jOkeI(pagerState, null, null, null, 0, 0.0f, null, null, false,
                                false, null, null, null, null,
                                Expect_jvmKt.rememberComposableLambda(-905552882, true,
                                        `ShareLocationViewKt$$ExternalSyntheticLambda12`(state, onItemClick, onItemLongClick, 3),
                                        composer), composer, 100663296, 16126)
                    }
                    // Closes the outer replace group, then the column node, in the reverse of the
                    // order they were opened.
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Space settings members section: the members item is always shown, and the roles and
            // permissions item only when showRolesAndPermissions is true.
            3 -> {
                val state = c0 as SpaceSettingsState
                val onManageMembers = c1 as Function0<Unit>
                val onOpenRolesAndPermissions = c2 as Function0<Unit>
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    SpaceSettingsViewKt.MembersItem(state.memberCount, onManageMembers, null, composer, 0)
                    // Both outcomes open a replace group with its own key, the false one empty, so
                    // toggling the flag swaps groups instead of misreading slots.
                    if (state.showRolesAndPermissions) {
                        composer.startReplaceGroup(-117789271)
                        SpaceSettingsViewKt.RolesAndPermissionsItem(onOpenRolesAndPermissions, null, composer, 0)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-117692210)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Identity reset actions: a primary button whose label may carry a countdown, and a
            // cancel text button.
            1 -> {
                val state = c0 as ResetIdentityRootState
                val secondsLeft = state.secondsLeft
                val onReset = c1 as Function0<Unit>
                val onCancel = c2 as Function0<Unit>
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val ctaText: String
                    // A positive secondsLeft selects the countdown string formatted with that
                    // number; for example, 5 is inserted into the countdown text. A value of 0 or
                    // any negative value takes the plain reset string instead.
                    if (secondsLeft > 0) {
                        composer.startReplaceGroup(1476283827)
                        ctaText = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_reset_anyway_countdown,
                                arrayOf<Any>(secondsLeft), composer)
                        composer.end(false)
                    } else {
                        ctaText = `JsonReader$Token$EnumUnboxingLocalUtility`.m(composer, 1476402960,
                                R.string.teamchat_reset_anyway, composer, false)
                    }
                    // The click lambda captures state and onReset. Both are checked with the
                    // non-short-circuit or, so each changed call consumes its slot.
                    val clickInvalid = composer.changedInstance(state) or composer.changed(onReset)
                    var onClick = composer.rememberedValue()
                    if (clickInvalid || onClick === empty) {
                        onClick = `SpaceNode$$ExternalSyntheticLambda1`(10, state, onReset)
                        composer.updateRememberedValue(onClick)
                    }
                    // Enablement comes from state.isResetEnabled, independent of which label was
                    // chosen above.
                    TeamChatHeroKt.TeamChatPrimaryButton(ctaText, onClick as Function0<Unit>, null, state.isResetEnabled, false, true,
                            null, composer, 196608, 84)
                    TeamChatHeroKt.TeamChatTextButton(SequencesKt__SequenceBuilderKt.stringResource(R.string.action_cancel,
                            composer), onCancel, null, false, false, false, composer, 0, 124)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            else -> {
                // Fallback for every arity not matched above: a media viewer top bar.
                // MediaViewerData pages get the full action bar, and any other page gets a plain
                // app bar.
                val data = c0 as MediaViewerPageData
                val state = c1 as MediaViewerState
                val onBackClick = c2 as Function0<Unit>
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    if (data is MediaViewerData) {
                        composer.startReplaceGroup(-158140112)
                        val canShowInfo = state.canShowInfo
                        val mediaInfo: MediaInfo = data.mediaInfo
                        val directionControls: Set<*> = TeamChatFileSafety.DIRECTION_CONTROLS
                        // Blocked either by the file's name and type or by a safety failure while downloading.
                        val isBlocked: Boolean
                        // The file-name and MIME check runs first. Only when its verdict is not
                        // Blocked is the downloaded media consulted.
                        if (TeamChatFileSafety.`check$default`(mediaInfo.filename, mediaInfo.mimeType) !is Blocked) {
                            // downloadedMedia.value is cast to AsyncData without a type check.
                            val downloaded = data.downloadedMedia.value as AsyncData<*>
                            // A Failure passes its error to isBlockedForSafety. Any other download
                            // state passes null.
                            isBlocked = zzsq.isBlockedForSafety(if (downloaded is Failure) downloaded.error else null)
                        } else {
                            isBlocked = true
                        }
                        val isContentRestricted = state.isContentRestricted
                        // Share, delete and forward each get their own cached lambda of the same
                        // type, built with 0, 1 and 2 from data and state. All three are rebuilt
                        // when state's instance or data's value changes.
                        val shareInvalid = composer.changedInstance(state) or composer.changed(data)
                        var onShareClick = composer.rememberedValue()
                        if (shareInvalid || onShareClick === empty) {
                            onShareClick = `MediaViewerViewKt$$ExternalSyntheticLambda11`(0, data, state)
                            composer.updateRememberedValue(onShareClick)
                        }
                        val shareCallback = onShareClick as Function0<Unit>
                        val deleteInvalid = composer.changedInstance(state) or composer.changed(data)
                        var onDeleteClick = composer.rememberedValue()
                        if (deleteInvalid || onDeleteClick === empty) {
                            onDeleteClick = `MediaViewerViewKt$$ExternalSyntheticLambda11`(1, data, state)
                            composer.updateRememberedValue(onDeleteClick)
                        }
                        val deleteCallback = onDeleteClick as Function0<Unit>
                        val forwardInvalid = composer.changedInstance(state) or composer.changed(data)
                        var onForwardClick = composer.rememberedValue()
                        if (forwardInvalid || onForwardClick === empty) {
                            onForwardClick = `MediaViewerViewKt$$ExternalSyntheticLambda11`(2, data, state)
                            composer.updateRememberedValue(onForwardClick)
                        }
                        // The top bar receives the computed flags together with canShowInfo, the
                        // three cached callbacks, and onBackClick, which is not cached.
                        MediaViewerNodeKt.MediaViewerTopBar(data, canShowInfo, isBlocked, isContentRestricted, onBackClick,
                                shareCallback, deleteCallback, onForwardClick as Function0<Unit>, composer, 0)
                        composer.end(false)
                    } else {
                        // Pages that are not MediaViewerData get a standard TopAppBar whose
                        // colours use getBgCanvasWithTransparency as the container colour.
                        composer.startReplaceGroup(-157184661)
                        val contentPadding: PaddingValuesImpl = TopAppBarDefaults.ContentPadding
                        val colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors_5tl4gsc(ColorsKt.getBgCanvasWithTransparency(composer),
                                0L, composer, 62)
                        // The title lambda captures data and the navigation lambda captures
                        // onBackClick. Both are remembered composable lambdas with fixed keys.
                        TextKt.TopAppBar(Expect_jvmKt.rememberComposableLambda(220506982, true,
                                `StringsKt__StringsKt$$ExternalSyntheticLambda0`(7, data), composer), null,
                                Expect_jvmKt.rememberComposableLambda(1046319396, true,
                                        `MlnFfiResourceProvider$$ExternalSyntheticLambda0`(19, onBackClick), composer), null,
                                null, colors, null, composer, 390, 90)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
    }
}
