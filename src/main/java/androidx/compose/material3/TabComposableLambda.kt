/*
 * Renders many small Compose pieces and a few non-UI helpers through one three-argument lambda
 * class. The two captured values, value0 and value1, supply the state or callbacks, and the
 * integer classId picks which body runs when invoke is called. Most bodies are composable content:
 * they read flag bits from the third argument, ask the composer whether to run or skip, then emit
 * UI. Several bodies use the same steps. They remember callbacks against Composer.Empty and
 * change-checked keys. They open a separate replace group for each branch, and some emit a
 * LayoutNode by hand. A few bodies compute a value: a fling target, a rounded path, a typeface
 * span or a pointer modifier.
 */
package androidx.compose.material3

import android.graphics.Typeface
import android.text.Spannable

import androidx.biometric.BiometricManager
import androidx.camera.view.PreviewViewLambda2
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.FlowRowScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingKtPlus1
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.lazy.LazyListStateKt
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.PagerStateKt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.ZIndexNodeLambda0
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.geometry.RectKt
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInteropFilter
import androidx.compose.ui.input.pointer.RequestDisallowInterceptTouchEvent
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilterKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.text.AndroidParagraphIntrinsics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.android.style.TypefaceSpan
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

import app.teamchat.android.R

import com.google.android.gms.internal.mlkit_translate.zzdv
import com.google.android.gms.internal.mlkit_translate.zzng
import com.google.android.gms.internal.mlkit_translate.zzom
import com.google.android.gms.internal.mlkit_translate.zzpj
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmt
import com.squareup.moshi.EnumUnboxingLocalUtility

import io.element.android.appnav.TeamChatIntroHostKtLambda2
import io.element.android.appnav.TeamChatIntroHostKtLambda7
import io.element.android.appnav.room.joined.JoinedRoomFlowNode
import io.element.android.appnav.room.joined.LoadingRoomNodeViewKt
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.features.announcement.api.Announcement
import io.element.android.features.announcement.impl.AnnouncementState
import io.element.android.features.call.impl.calls.TeamChatCallItem
import io.element.android.features.call.impl.calls.TeamChatCallsState
import io.element.android.features.call.impl.calls.TeamChatCallsViewKt
import io.element.android.features.createroom.impl.configureroom.RoomAddress
import io.element.android.features.ftue.impl.sessionverification.choosemode.ChooseSelfVerificationModeState
import io.element.android.features.ftue.impl.teamchat.avatar.TeamChatProfilePictureState
import io.element.android.features.ftue.impl.teamchat.avatar.TeamChatProfilePictureViewKtLambda7
import io.element.android.features.home.impl.HomeFlowNodeLambda13
import io.element.android.features.home.impl.HomeFlowNodeLambda20
import io.element.android.features.home.impl.components.BannerPaddingKt
import io.element.android.features.home.impl.components.TeamChatTorPillState
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.search.GlobalSearchState
import io.element.android.features.home.impl.search.GlobalSearchViewKt
import io.element.android.features.home.impl.search.GlobalSearchViewKtLambda9
import io.element.android.features.home.impl.secretfolder.TeamChatSecretFolderViewKtLambda11
import io.element.android.features.joinroom.impl.JoinRoomViewKtLambda22
import io.element.android.features.knockrequests.impl.banner.KnockRequestsBannerState
import io.element.android.features.leaveroom.impl.Confirmation
import io.element.android.features.leaveroom.impl.InternalLeaveRoomState
import io.element.android.features.leaveroom.impl.LeaveRoomViewKt
import io.element.android.features.licenses.impl.list.DependencyLicensesListState
import io.element.android.features.licenses.impl.list.DependencyLicensesListViewKt
import io.element.android.features.lockscreen.impl.unlock.PinUnlockState
import io.element.android.features.lockscreen.impl.unlock.PinUnlockViewKtLambda0
import io.element.android.features.login.impl.screens.teamchatsignup.CodeStatus
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpState
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpViewKtLambda5
import io.element.android.features.login.impl.screens.teamchatsignup.UsernameStatus
import io.element.android.features.logout.impl.AccountDeactivationState
import io.element.android.features.logout.impl.LogoutViewKt
import io.element.android.features.logout.impl.LogoutViewKtLambda2
import io.element.android.features.logout.impl.LogoutViewKtLambda3
import io.element.android.features.messages.impl.MessagesState
import io.element.android.features.messages.impl.actionlist.ActionListState
import io.element.android.features.messages.impl.attachments.preview.AttachmentMediaInfoKt
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewState
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewViewKtLambda14
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewViewKtLambda21
import io.element.android.features.messages.impl.attachments.preview.TeamChatMediaQualitySelectorsKtLambda13
import io.element.android.features.messages.impl.attachments.preview.TeamChatVideoPreview
import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageEditorTool
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TeamChatImageEditorToolsKt
import io.element.android.features.messages.impl.attachments.video.MediaOptimizationSelectorState
import io.element.android.features.share.impl.SharePresenterPresent21
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.theme.components.ListItemStyle
import io.element.android.libraries.designsystem.utils.InsetsKt
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import io.element.android.libraries.matrix.ui.room.LoadingRoomState

import kotlin.Unit
import kotlin.collections.AbstractCollection
import kotlin.collections.SetsKt
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.reflect.KFunction
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope

import org.maplibre.compose.location.LocationPuckKtLambda4
import org.maplibre.compose.map.MapInputKtScrollZoom1

// Shared three-argument lambda; classId selects which body runs on the two captured values.
class TabComposableLambda : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the body inside invoke: 0 to 20 and 23 are inline, 21, 22 and 24 to 28 go to the
     * private methods, and any other value, negatives included, runs the image-editor toolbar
     * branch.
     */
    val classId: Int
    /**
     * value0 and value1 hold each body's two captured inputs with no fixed type; every branch
     * casts them to what it expects, so a classId paired with the wrong values fails with
     * ClassCastException when invoked.
     */
    val value0: Any?
    val value1: Any?

    constructor(state: GlobalSearchState, function: Function2<*, *, *>) {
        // Fixes classId at 15 and stores the search state in value1 and the content function in
        // value0, which is the order branch 15 reads them back in; swapping the assignments would
        // break that cast.
        classId = 15
        value1 = state
        value0 = function
    }

    /**
     * General constructor. Callers must pair classId with values whose types match that branch,
     * because nothing is checked until invoke casts them.
     */
    constructor(classId: Int, value0: Any?, value1: Any?) {
        this.classId = classId
        this.value0 = value0
        this.value1 = value1
    }

    /**
     * Chooses the primary sign-up button from state.step.ordinal. Ordinal 0 shows the code step,
     * with Continue busy while codeStatus is Checking. Ordinal 1 shows the username step, busy
     * while usernameStatus is Checking. Ordinal 2 shows Create, busy while isCreating is true. Any
     * other ordinal ends in the throw. Each branch opens its own replace group, so switching steps
     * replaces the remembered click handler rather than reusing another step's slot.
     */
    private fun invokeTeamChatSignUpViewKtLambda1(receiver: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val state = value0 as TeamChatSignUpState
        val owner = value1 as FocusOwner
        val instance = receiver as ColumnScopeInstance
        val composer = composerArg as GapComposer
        val intValue = flagsArg as Int
        // Runs the body only when shouldExecute allows it, given whether the flags masked with
        // 0x11 differ from 16 and the low flag bit. Otherwise the previous output is kept through
        // skipToGroupEnd.
        if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
            val ordinal = state.step.ordinal
            val policy = Composer.Empty
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw EnumUnboxingLocalUtility.m(-484813854, composer, false)
                    }
                    composer.startReplaceGroup(-2143326656)
                    val s = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_signup_create, composer)
                    val isCreating = state.isCreating
                    val canCreateAccount = state.canCreateAccount
                    // The click handler is rebuilt only when the focus owner or the state instance
                    // changes, or on first composition, when the slot still holds Composer.Empty.
                    // The last constructor argument, 3, is passed as it stands.
                    val z = composer.changedInstance(owner) or composer.changedInstance(state)
                    var remembered = composer.rememberedValue()
                    if (z || remembered == policy) {
                        remembered = TeamChatSignUpViewKtLambda5(owner, state, 3)
                        composer.updateRememberedValue(remembered)
                    }
                    // enabled comes from canCreateAccount and the loading flag from isCreating, so
                    // the button can be disabled and busy independently.
                    TeamChatHeroKt.TeamChatPrimaryButton(s, remembered as Function0<*>, null, canCreateAccount, isCreating, false,
                        null, composer, 0, 100)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(-2143818595)
                    val s = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_signup_continue, composer)
                    // The Continue button shows as busy exactly while the username check is in
                    // progress; enabling depends only on canSubmitUsername.
                    val z = state.usernameStatus == UsernameStatus.Checking
                    val canSubmitUsername = state.canSubmitUsername
                    val z1 = composer.changedInstance(owner) or composer.changedInstance(state)
                    var remembered = composer.rememberedValue()
                    if (z1 || remembered == policy) {
                        remembered = TeamChatSignUpViewKtLambda5(owner, state, 2)
                        composer.updateRememberedValue(remembered)
                    }
                    TeamChatHeroKt.TeamChatPrimaryButton(s, remembered as Function0<*>, null, canSubmitUsername, z, false, null,
                        composer, 0, 100)
                    composer.end(false)
                }
            } else {
                composer.startReplaceGroup(-2144297235)
                val s = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_signup_continue, composer)
                // Same layout as the username step, but tied to the code check: busy while
                // codeStatus is Checking, enabled by canSubmitCode.
                val z = state.codeStatus == CodeStatus.Checking
                val canSubmitCode = state.canSubmitCode
                val z1 = composer.changedInstance(owner) or composer.changedInstance(state)
                var remembered = composer.rememberedValue()
                if (z1 || remembered == policy) {
                    remembered = TeamChatSignUpViewKtLambda5(owner, state, 0)
                    composer.updateRememberedValue(remembered)
                }
                TeamChatHeroKt.TeamChatPrimaryButton(s, remembered as Function0<*>, null, canSubmitCode, z, false, null, composer,
                    0, 100)
                composer.end(false)
            }
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Lays out the account-deactivation screen inside a scaffold. The PaddingValues receiver is
     * applied as padding and also consumed as window insets, IME padding sits outermost, and then
     * vertical scrolling and 20/16 content padding are added. The column spaces its children 16
     * apart, with Content and Buttons separated by a 32 spacer.
     */
    private fun invokeAccountDeactivationViewKtLambda1(receiver: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val state = value0 as AccountDeactivationState
        val function = value1 as Function1<*, *>
        val values = receiver as PaddingValues
        val composer = composerArg as GapComposer
        var intValue = flagsArg as Int
        // When the caller's flags carry no information about the receiver (bits masked by 6 are
        // zero), this asks the composer directly and ORs in 4 if the padding values changed or 2
        // if not. The skip test below then depends on that answer.
        if ((intValue and 6) == 0) {
            intValue = intValue or (if (composer.changed(values)) 4 else 2)
        }
        if (composer.shouldExecute((intValue and 0x13) != 18, intValue and 1)) {
            val state1 = ImageKt.rememberScrollState(composer)
            val companion = Modifier.Companion
            val modifier = OffsetKt.padding_VpY3zN4(ImageKt.`scroll$default`(OffsetKt.consumeWindowInsets(OffsetKt.padding(OffsetKt.imePadding(companion),
                values), values), state1, true), 20.0F, 16.0F)
            val policy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(16.0F, true,
                PreviewViewLambda2(4)), Alignment.Companion.Start, composer, 6)
            val hashCode = java.lang.Long.hashCode(composer.compositeKeyHashCode)
            val map = composer.currentCompositionLocalScope()
            val modifier1 = ZIndexModifierKt.materializeModifier(composer, modifier)
            // Emitting a node needs an applier. If it is missing, invalidApplier is called and the
            // NullPointerException is thrown in any case, so nothing below runs.
            if (composer.applier == null) {
                EffectsKt.invalidApplier()
                throw NullPointerException()
            }
            // Emits the column's LayoutNode by hand. It creates the node when inserting and reuses
            // it otherwise, then sets measure policy, composition locals, key hash and modifier.
            // The closing end(true) at the bottom must match this startReusableNode.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(LayoutNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
            Updater.set_impl(composer, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            Updater.set_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
            Updater.reconcile_impl(composer)
            Updater.set_impl(composer, modifier1, ComposeUiNode.Companion.SetModifier)
            // Two separate remembers both depend only on function; they occupy consecutive slots,
            // so their order must stay fixed or each would read the other's cached wrapper.
            val changed = composer.changed(function)
            var remembered = composer.rememberedValue()
            val policy1 = Composer.Empty
            if (changed || remembered == policy1) {
                remembered = LogoutViewKtLambda3(2, function)
                composer.updateRememberedValue(remembered)
            }
            LogoutViewKt.Content(state, remembered as Function0<*>, composer, 0)
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 32.0F))
            val changed1 = composer.changed(function)
            var remembered2 = composer.rememberedValue()
            if (changed1 || remembered2 == policy1) {
                remembered2 = LogoutViewKtLambda3(3, function)
                composer.updateRememberedValue(remembered2)
            }
            LogoutViewKt.Buttons(state, remembered2 as Function0<*>, composer, 6)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Shows the send-failure view for a Success target, then a divider. The cast requires value0
     * to be ActionListState.Target.Success; any other target subtype throws here, so callers must
     * only build this for that case.
     */
    private fun invokeActionListViewKtLambda5(receiver: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val target = value0 as ActionListState.Target
        val function = value1 as Function0<*>
        val impl = receiver as LazyItemScopeImpl
        val composer = composerArg as GapComposer
        val intValue = flagsArg as Int
        if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
            zzom.VerifiedUserSendFailureView((target as ActionListState.Target.Success).verifiedUserSendFailure,
                function, SizeKt.fillMaxWidth(Modifier.Companion, 1.0F), composer, 384)
            io.element.android.libraries.designsystem.theme.components.IconKt.HorizontalDivider_9IZ8Weo(null, 0.0F, 0L,
                composer, 0, 7)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Draws the gallery position pill. The page index is zero-based, so it is shifted by one for
     * display. For example, current page 0 of 3 attachments passes 1 and 3.
     */
    private fun invokeAttachmentsPreviewViewKtLambda12(receiver: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val state = value0 as PagerState
        val state1 = value1 as AttachmentsPreviewState
        val scope = receiver as AnimatedVisibilityScope
        val composer = composerArg as GapComposer
        val intValue = flagsArg as Int
        if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
            AttachmentMediaInfoKt.GalleryCarouselPill(state.getCurrentPage() + 1,
                (state1.attachments as AbstractCollection<*>).size, 0, composer, null)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Shows the video tools row only when a preview exists. A trim range reduces the shown
     * duration to the trimmed length. For example, a 10000 ms video trimmed with coercedIn to
     * 2000..7000 reports 5000 ms. A null preview opens an empty, distinct replace group, so the
     * two states never share slots.
     */
    private fun invokeAttachmentsPreviewViewKtLambda15(receiver: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val preview = value0 as TeamChatVideoPreview?
        val state = value1 as AttachmentsPreviewState
        val scope = receiver as AnimatedVisibilityScope
        val composer = composerArg as GapComposer
        val intValue = flagsArg as Int
        if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
            if (preview != null) {
                composer.startReplaceGroup(1394900929)
                val edits = preview.edits
                val isMuted = edits.isMuted
                var durationMs = preview.info.durationMs
                val trim = edits.trim
                if (trim != null) {
                    // coercedIn receives the full duration before the subtraction, so a trim
                    // stored with bounds outside the video is first clamped to it.
                    val range = trim.coercedIn(durationMs)
                    durationMs = range.endMs - range.startMs
                }
                val l = durationMs
                // Both callbacks are keyed only on the attachments state instance and differ just
                // in the integer passed to the wrapper; they sit in two ordered slots.
                val changedInstance = composer.changedInstance(state)
                var remembered = composer.rememberedValue()
                val policy = Composer.Empty
                if (changedInstance || remembered == policy) {
                    remembered = AttachmentsPreviewViewKtLambda14(state, 2)
                    composer.updateRememberedValue(remembered)
                }
                val function = remembered as Function1<*, *>
                val changedInstance1 = composer.changedInstance(state)
                var remembered2 = composer.rememberedValue()
                if (changedInstance1 || remembered2 == policy) {
                    remembered2 = AttachmentsPreviewViewKtLambda14(state, 3)
                    composer.updateRememberedValue(remembered2)
                }
                AttachmentMediaInfoKt.TeamChatVideoToolsRow(isMuted, l, function, remembered2 as Function1<*, *>, null, composer, 0)
                composer.end(false)
            } else {
                composer.startReplaceGroup(1395362209)
                composer.end(false)
            }
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Shows the video quality selector only when a preset list is present, passing the currently
     * selected preset and a selection callback remembered against the selector state instance; a
     * null list yields an empty replace group.
     */
    private fun invokeAttachmentsPreviewViewKtLambda16(receiver: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val list = value0 as ImmutableList<*>?
        val state = value1 as MediaOptimizationSelectorState
        val scope = receiver as AnimatedVisibilityScope
        val composer = composerArg as GapComposer
        val intValue = flagsArg as Int
        if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
            if (list != null) {
                composer.startReplaceGroup(2060361675)
                val selectedVideoPreset = state.selectedVideoPreset
                val changedInstance = composer.changedInstance(state)
                var remembered = composer.rememberedValue()
                if (changedInstance || remembered == Composer.Empty) {
                    remembered = AttachmentsPreviewViewKtLambda21(state, 0)
                    composer.updateRememberedValue(remembered)
                }
                AttachmentMediaInfoKt.TeamChatVideoQualitySelector(list, selectedVideoPreset, remembered as Function1<*, *>, null,
                    composer, 0)
                composer.end(false)
            } else {
                composer.startReplaceGroup(2060712440)
                composer.end(false)
            }
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Renders an icon button whose click wraps value0 in a remembered callback and whose icon
     * content is a remembered composable lambda capturing the string from value1.
     * rememberComposableLambda keeps the same lambda instance across recompositions for its key.
     */
    private fun invokeTeamChatImageEditorToolsKtLambda29(receiver: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val function = value0 as Function1<*, *>
        val s = value1 as String
        val scope = receiver as AnimatedVisibilityScope
        val composer = composerArg as GapComposer
        val intValue = flagsArg as Int
        if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
            val changed = composer.changed(function)
            var remembered = composer.rememberedValue()
            if (changed || remembered == Composer.Empty) {
                remembered = LogoutViewKtLambda3(18, function)
                composer.updateRememberedValue(remembered)
            }
            io.element.android.libraries.designsystem.theme.components.IconKt.IconButton(remembered as Function0<*>, null, false,
                null, null,
                Expect_jvmKt.rememberComposableLambda(1565109160, true,
                    DateInputKtLambda1(s, 13), composer), composer, 196608, 30)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Dispatches on classId. Shared values are hoisted first: node setters, the LayoutNode
     * constructor, Modifier.Companion, the flag value 4, Composer.Empty, Unit and true. o4 is
     * value0 and o3 is value1 in every branch. Composable branches return Unit, while branches 2,
     * 3 and 6 return a Float, a Modifier and a PointerInteropFilter.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val i = classId
        val lambda = ComposeUiNode.Companion.SetResolvedCompositionLocals
        val lambda1 = ComposeUiNode.Companion.SetMeasurePolicy
        val lambda2 = LayoutNode.Constructor
        val companion = Modifier.Companion
        val i1 = 4
        val policy = Composer.Empty
        val unit = Unit
        val z = true
        val o3 = value1
        val o4 = value0
        when (i) {
            0 -> {
                val function = o4 as Function2<*, *, *>
                val function1 = o3 as Function2<*, *, *>
                val instance = receiver as ColumnScopeInstance
                val composer = composerArg as GapComposer
                val intValue = flagsArg as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // Passes both captured slot functions to the tab baseline layout, which
                    // measures and places them.
                    TabKt.TabBaselineLayout(function, function1, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                val function = o4 as Function1<Any?, *>
                val colors = o3 as ContextMenuColors
                val instance = receiver as ColumnScopeInstance
                val composer = composerArg as GapComposer
                val intValue = flagsArg as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // The ContextMenuScope is created once and kept in the slot table. Its
                    // composables list is cleared before each run of the builder function, so
                    // items do not pile up across recompositions.
                    var o5 = composer.rememberedValue()
                    if (o5 == policy) {
                        o5 = ContextMenuScope()
                        composer.updateRememberedValue(o5)
                    }
                    val scope = o5 as ContextMenuScope
                    scope.composables.clear()
                    function.invoke(scope)
                    // Content draws whatever the builder just registered, using the colors held in
                    // value1.
                    scope.`Content$foundation`(colors, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                // Picks the fling target from the velocity and how far the current page has been dragged.
                val state = o4 as PagerState
                val direction = o3 as LayoutDirection
                // Arguments are the fling velocity, then the lower and upper candidate offsets.
                // The branch returns one of the two candidates, or 0 in a case the velocity
                // classes never reach.
                var floatValue = receiver as Float
                var floatValue1 = composerArg as Float
                val floatValue2 = flagsArg as Float
                var scrollingForward = SetsKt.isScrollingForward(state, floatValue)
                // For horizontal pagers in right-to-left layouts the scrolling direction is
                // flipped, since increasing page offsets run against the visual drag there.
                if (state.getLayoutInfo().orientation != Orientation.Vertical && direction != LayoutDirection.Ltr) {
                    scrollingForward = !scrollingForward
                }
                val pageSize = state.getLayoutInfo().pageSize
                val f: Float
                // A zero page size would divide by zero, so the drag fraction is treated as 0
                // pages.
                if (pageSize == 0) {
                    f = 0.0F
                } else {
                    f = SetsKt.dragGestureDelta(state) / pageSize
                }
                // f1 keeps only the fractional part of the drag in pages. For example, a drag of
                // 1.7 pages gives f = 1.7 and f1 = 0.7.
                val f1 = f - f.toInt()
                val density = state.density
                val i2: Int
                // Velocity class: an absolute speed below 400 dp converted to pixels counts as no
                // fling (0); otherwise a positive speed is class 1 and a negative one class 2.
                if (Math.abs(floatValue) < density.toPx_0680j_4(400.0F)) {
                    i2 = 0
                } else if (floatValue > 0.0F) {
                    i2 = 1
                } else {
                    i2 = 2
                }
                if (i2 == 0) {
                    // With no fling, more than half a page of drag snaps forward to the upper
                    // candidate when scrolling forward, and otherwise keeps the lower one.
                    if (Math.abs(f1) > 0.5F) {
                        if (scrollingForward) {
                            floatValue1 = floatValue2
                        }
                    } else {
                        val abs = Math.abs(f)
                        val density1 = state.density
                        val o5 = PagerStateKt.UnitDensity
                        // The snap threshold as a fraction of a page is min(56 dp in px, half a
                        // page) / page size. For example, at density 2 with 1000 px pages it is
                        // min(112, 500) / 1000 = 0.112, so a drag of 0.2 page passes it.
                        if (abs >= Math.abs(Math.min(density1.toPx_0680j_4(56.0F),
                                state.`getPageSize$foundation`() / 2.0F) / state.`getPageSize$foundation`())
                        ) {
                            if (!scrollingForward) floatValue1 = floatValue2
                        } else {
                            // Below that threshold the candidate nearer to zero wins, and ties go
                            // to the upper candidate.
                            if (!(Math.abs(floatValue1) < Math.abs(floatValue2))) floatValue1 = floatValue2
                        }
                    }
                } else if (i2 != 1) {
                    if (i2 != 2) {
                        floatValue1 = 0.0F
                    }
                } else {
                    // A positive fling always takes the upper candidate; a negative fling leaves
                    // the lower candidate in place.
                    floatValue1 = floatValue2
                }
                return floatValue1
            }
            3 -> {
                // Builds a pointer-input modifier. A composition coroutine scope and a mutable
                // state start at null and are each remembered once. The latest value0 is kept
                // through rememberUpdatedState, so the handler sees new callbacks without
                // restarting.
                val lambda3 = o4 as TeamChatIntroHostKtLambda7
                val impl = o3 as MutableInteractionSourceImpl
                val modifier = receiver as Modifier
                val composer = composerArg as GapComposer
                composer.startReplaceGroup(-102778667)
                var o5 = composer.rememberedValue()
                if (o5 == policy) {
                    o5 = EffectsKt.createCompositionCoroutineScope(composer)
                    composer.updateRememberedValue(o5)
                }
                val scope = o5 as CoroutineScope
                var o6 = composer.rememberedValue()
                if (o6 == policy) {
                    o6 = EffectsKt.`mutableStateOf$default`(null)
                    composer.updateRememberedValue(o6)
                }
                val state = o6 as MutableState<*>
                val state1 = EffectsKt.rememberUpdatedState(lambda3, composer)
                // The DisposableEffect is keyed on the interaction source, so the remembered
                // disposal wrapper over the shared state and source is rebuilt and rerun only when
                // the source changes.
                val changed = composer.changed(impl)
                var o7 = composer.rememberedValue()
                if (changed || o7 == policy) {
                    o7 = ZIndexNodeLambda0(8, state, impl)
                    composer.updateRememberedValue(o7)
                }
                EffectsKt.DisposableEffect(impl, o7 as Function1<*, *>, composer)
                // The pointer handler is rebuilt when the scope instance, the interaction source
                // or the updated-state holder changes; pointerInput is keyed on the same source,
                // so a new source restarts input handling.
                val z1 = composer.changedInstance(scope) or composer.changed(impl) or composer.changed(state1)
                var o8 = composer.rememberedValue()
                if (z1 || o8 == policy) {
                    o8 = MapInputKtScrollZoom1(scope, state, impl, state1, 1)
                    composer.updateRememberedValue(o8)
                }
                val modifier1 = SuspendingPointerInputFilterKt.pointerInput(companion, impl,
                    o8 as PointerInputEventHandler)
                composer.end(false)
                return modifier1
            }
            4 -> {
                val direction = o4 as LayoutDirection
                val impl = o3 as ComposableLambdaImpl
                val instance = receiver as FlowRowScopeInstance
                val composer = composerArg as GapComposer
                val intValue = flagsArg as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // Runs the captured content with LocalLayoutDirection overridden to the
                    // direction in value0, so everything inside lays out in that direction
                    // regardless of the surrounding one.
                    EffectsKt.CompositionLocalProvider(CompositionLocalsKt.LocalLayoutDirection.`defaultProvidedValue$runtime`(direction),
                        impl, composer, 8)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            5 -> {
                val density = o4 as Density
                val animatable = o3 as Animatable<*, *>
                val path = receiver as AndroidPath
                val size = composerArg as Size
                val direction = flagsArg as LayoutDirection
                val f = SearchBarKt.SearchBarCornerRadius
                // The corner radius shrinks as the animatable grows. The radius is (1 - value)
                // times SearchBarCornerRadius, converted to pixels, so a value of 0 gives the full
                // radius and 1 gives square corners.
                val toPx_0680j_4 = density.toPx_0680j_4((1.0F - (animatable.getValue() as Number).toFloat()) * f)
                val rect = RectKt.Rect_tz77jQw(0L, size.packedValue)
                // Packs the same pixel radius into both 32-bit halves of a long, so the corner's x
                // and y radii are equal; the unpack and repack below keep that pairing.
                val l = java.lang.Float.floatToRawIntBits(toPx_0680j_4).toLong() shl 32 or
                    (java.lang.Float.floatToRawIntBits(toPx_0680j_4).toLong() and 0xffffffffL)
                val intBitsToFloat = java.lang.Float.intBitsToFloat((l shr 32).toInt())
                val intBitsToFloat1 = java.lang.Float.intBitsToFloat((l and 0xffffffffL).toInt())
                val left = rect.left
                val top = rect.top
                val right = rect.right
                val bottom = rect.bottom
                val l1 = java.lang.Float.floatToRawIntBits(intBitsToFloat).toLong() shl 32 or
                    (0xffffffffL and java.lang.Float.floatToRawIntBits(intBitsToFloat1).toLong())
                // Adds a rounded rectangle covering the whole size from the origin, with the same
                // corner radius on all four corners.
                AndroidPath.`addRoundRect$default`(path, RoundRect(left, top, right, bottom, l1, l1, l1, l1))
                return unit
            }
            6 -> {
                val function = o4 as Function1<*, *>
                val event = o3 as RequestDisallowInterceptTouchEvent?
                val modifier = receiver as Modifier
                val composer = composerArg as GapComposer
                // Keeps one PointerInteropFilter per call site. Its touch handler is replaced on
                // every composition, so the latest value0 always receives events.
                composer.startReplaceGroup(374375707)
                var o5 = composer.rememberedValue()
                if (o5 == policy) {
                    o5 = PointerInteropFilter()
                    composer.updateRememberedValue(o5)
                }
                val filter = o5 as PointerInteropFilter
                filter.onTouchEvent = function
                // Relinks the disallow-intercept request both ways. The old request is detached
                // from this filter, then the new one, if any, points back at it. Skipping the
                // detach would leave a stale request still routed to this filter.
                val requestDisallowInterceptTouchEvent = filter.requestDisallowInterceptTouchEvent
                if (requestDisallowInterceptTouchEvent != null) {
                    requestDisallowInterceptTouchEvent.pointerInteropFilter = null
                }
                filter.requestDisallowInterceptTouchEvent = event
                if (event != null) {
                    event.pointerInteropFilter = filter
                }
                composer.end(false)
                return filter
            }
            7 -> {
                val spannable = o4 as Spannable
                val lambda3 = o3 as LocationPuckKtLambda4
                val style = receiver as SpanStyle
                val intValue = composerArg as Int
                val intValue1 = flagsArg as Int
                // Missing span attributes fall back to FontWeight.Normal, a style value of 0 and a
                // synthesis value of 65535 before the font family is resolved.
                val fontFamily = style.fontFamily
                val fontWeight = style.fontWeight
                val weight = fontWeight ?: FontWeight.Normal
                val fontStyle = style.fontStyle
                val i2 = if (fontStyle != null) fontStyle.value else 0
                val fontSynthesis = style.fontSynthesis
                val i3 = if (fontSynthesis != null) fontSynthesis.value else 65535
                val intrinsics = lambda3.f0 as AndroidParagraphIntrinsics
                val result = (intrinsics.fontFamilyResolver as FontFamilyResolverImpl)
                    .resolve_DPcqOEQ(fontFamily, weight, i2, i3)
                val typeface: Typeface
                // Non-immutable typeface results go through the wrapper built from the result and
                // the intrinsics' resolvedTypefaces, which is stored back into the intrinsics
                // before its typeface is read. Immutable results supply their typeface directly.
                if (result !is TypefaceResult.Immutable) {
                    val mFingerprintManager = (BiometricManager(result,
                        intrinsics.resolvedTypefaces).also { intrinsics.resolvedTypefaces = it }).mFingerprintManager
                    typeface = mFingerprintManager as Typeface
                } else {
                    val value = (result as TypefaceResult.Immutable).value
                    typeface = value as Typeface
                }
                // Applies the typeface span over the character range from the second argument to
                // the third.
                spannable.setSpan(TypefaceSpan(0, typeface), intValue, intValue1, 33)
                return unit
            }
            8 -> {
                val node = o4 as JoinedRoomFlowNode
                val function = o3 as Function0<*>
                val modifier = receiver as Modifier
                val composer = composerArg as GapComposer
                var intValue = flagsArg as Int
                // When the caller passes no information about the modifier, its change state is
                // queried and 4 or 2 is ORed in. The shifted and masked flags are then passed to
                // the loading view, so the receiver modifier's bits line up with that view's
                // modifier parameter.
                if ((intValue and 6) == 0) {
                    intValue = intValue or (if (!composer.changed(modifier)) 2 else i1)
                }
                if (composer.shouldExecute(if ((intValue and 0x13) == 18) false else z, intValue and 1)) {
                    // The loading state comes from collectAsState on the node's flow, so each new
                    // emission recomposes this view.
                    LoadingRoomNodeViewKt.LoadingRoomNodeView(EffectsKt.collectAsState(node.loadingRoomStateStateFlow,
                        composer).getValue() as LoadingRoomState, function, modifier, composer, (intValue shl 6) and 0x380)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            9 -> {
                val state: State<*> = o4 as MutableState<*>
                val state1 = o3 as AnnouncementState
                val scope = receiver as AnimatedVisibilityScope
                val composer = composerArg as GapComposer
                val intValue = flagsArg as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // Shows the fullscreen announcement only while the state holds one; a null
                    // value opens an empty group with its own key, so toggling does not disturb
                    // the announcement's slots.
                    val value = state.getValue() as Announcement.Fullscreen?
                    if (value == null) {
                        composer.startReplaceGroup(-164872943)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-164872942)
                        zzdv.FullscreenAnnouncementView(value, state1.eventSink, null, composer, 0)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            10 -> {
                val item = o4 as TeamChatCallItem
                val state = o3 as TeamChatCallsState
                val scope = receiver as BoxScope
                val composer = composerArg as GapComposer
                val intValue = flagsArg as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // The row's click handler captures both the calls state and the item and is
                    // rebuilt when either instance changes, so each row keeps a handler bound to
                    // its own item.
                    val z1 = composer.changedInstance(state) or composer.changedInstance(item)
                    var o5 = composer.rememberedValue()
                    if (z1 || o5 == policy) {
                        o5 = TeamChatIntroHostKtLambda2(2, state, item)
                        composer.updateRememberedValue(o5)
                    }
                    TeamChatCallsViewKt.CallRow(item, o5 as Function0<*>, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            11 -> {
                val room = o4 as SpaceRoom?
                val function = o3 as Function1<*, *>
                val impl = receiver as LazyItemScopeImpl
                val composer = composerArg as GapComposer
                val intValue = flagsArg as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // The radio button is selected when no room is given (null); any non-null room
                    // renders it unselected.
                    val z1 = if (room != null) false else z
                    val button = ListItemContent.RadioButton(z1, false)
                    val changed = composer.changed(function)
                    var o5 = composer.rememberedValue()
                    if (changed || o5 == policy) {
                        o5 = DatePickerKtLambda21(6, function)
                        composer.updateRememberedValue(o5)
                    }
                    io.element.android.libraries.designsystem.theme.components.IconKt.ListItem(null as Modifier?,
                        null as Function2<*, *, *>?, null as ListItemContent?, button as ListItemContent,
                        null as ListItemStyle?, false, o5 as Function0<*>, RoomAddress.lambda128233801 as Function2<*, *, *>,
                        composer, 100663296, 119)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            12 -> {
                val state = o4 as ChooseSelfVerificationModeState
                val function = o3 as Function0<*>
                val instance = receiver as ColumnScopeInstance
                val composer = composerArg as GapComposer
                val intValue = flagsArg as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // The lost-key text button appears only once the buttons state has loaded
                    // successfully; loading and failure both open an empty group.
                    if (state.buttonsState is AsyncData.Success) {
                        composer.startReplaceGroup(-70453419)
                        TeamChatHeroKt.TeamChatTextButton(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_verify_lost_key,
                            composer), function, null, false, false, false, composer, 0, 124)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-70271790)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            13 -> {
                val state = o4 as TeamChatProfilePictureState
                val isSaving = state.isSaving
                val state1 = o3 as MutableState<*>
                val instance = receiver as ColumnScopeInstance
                val composer = composerArg as GapComposer
                val intValue = flagsArg as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    val modifier = SizeKt.fillMaxWidth(companion, 1.0F)
                    val s = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_profile_picture_add_photo,
                        composer)
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_take_photo, 6, composer)
                    // Both the add-photo button and the default avatar grid are disabled while a
                    // save is in progress, using the negated isSaving captured at the top.
                    val z1 = !isSaving
                    // This click wrapper has no change key and is built once, so it keeps pointing
                    // at the MutableState captured when it was first remembered.
                    var o5 = composer.rememberedValue()
                    if (o5 == policy) {
                        o5 = TooltipKtLambda0(state1, 20)
                        composer.updateRememberedValue(o5)
                    }
                    TeamChatHeroKt.TeamChatSecondaryButton(s, o5 as Function0<*>, modifier, z1, false, false, false,
                        vector, composer, 432, 112)
                    val s1 = EnumUnboxingLocalUtility.m(24.0F,
                        R.string.teamchat_profile_picture_choose, composer, composer, companion)
                    val typography = ElementTheme.typography
                    val fontBodyLgMedium = TypographyTokens.fontBodyLgMedium
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(s1, null,
                        ElementTheme.getColors(composer).textPrimary, null, null, 0, false, 0, 0, null,
                        fontBodyLgMedium, composer, 0, 0, 2042)
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 12.0F))
                    val defaultPictures = state.defaultPictures
                    val selectedDefaultIndex = state.selectedDefaultIndex
                    val z2 = !isSaving
                    val changedInstance = composer.changedInstance(state)
                    var o6 = composer.rememberedValue()
                    if (changedInstance || o6 == policy) {
                        o6 = TeamChatProfilePictureViewKtLambda7(state, 1)
                        composer.updateRememberedValue(o6)
                    }
                    TeamChatHeroKt.TeamChatDefaultAvatarGrid(defaultPictures, selectedDefaultIndex, o6 as Function1<*, *>,
                        null, 0, z2, composer, 0, 24)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            14 -> {
                val state = o4 as TeamChatTorPillState?
                val function = o3 as Function0<*>
                val scope = receiver as AnimatedVisibilityScope
                val composer = composerArg as GapComposer
                val intValue = flagsArg as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // The remembered state starts as value0, or Connected when value0 is null, and
                    // is updated for each non-null value. A null value0 therefore keeps showing
                    // the last non-null state.
                    var o5 = composer.rememberedValue()
                    if (o5 == policy) {
                        o5 = EffectsKt.`mutableStateOf$default`(state ?: TeamChatTorPillState.Connected)
                        composer.updateRememberedValue(o5)
                    }
                    val state1 = o5 as MutableState<TeamChatTorPillState>
                    if (state != null) {
                        state1.setValue(state)
                    }
                    BannerPaddingKt.TeamChatTorPillSlot(state1.getValue(), function,
                        OffsetKt.`padding_qDBjuR0$default`(Modifier.Companion, 16.0F, 0.0F, 16.0F,
                            8.0F, 2), composer, 384)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            15 -> {
                // Reads value1 as the search state and value0 as the content function, matching
                // the dedicated constructor's storage order.
                val state = o3 as GlobalSearchState
                val function = o4 as Function2<*, *, *>
                val values = receiver as PaddingValues
                val composer = composerArg as GapComposer
                var intValue = flagsArg as Int
                if ((intValue and 6) == 0) {
                    intValue = intValue or (if (!composer.changed(values)) 2 else i1)
                }
                if (composer.shouldExecute((intValue and 0x13) != 18, intValue and 1)) {
                    // Builds a padded column node by hand. Its children are a divider in the
                    // interactive border color, the search target selector and a full-size lazy
                    // list. end(true) later closes this node.
                    val modifier = OffsetKt.padding(companion, values)
                    val policy1 = ColumnKt.columnMeasurePolicy(OffsetKt.Top,
                        Alignment.Companion.Start, composer, 0)
                    val hashCode = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val map = composer.currentCompositionLocalScope()
                    val modifier1 = ZIndexModifierKt.materializeModifier(composer, modifier)
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(lambda2)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy1, lambda1)
                    Updater.set_impl(composer, map, lambda)
                    Updater.set_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, modifier1, ComposeUiNode.Companion.SetModifier)
                    val typography = ElementTheme.typography
                    io.element.android.libraries.designsystem.theme.components.IconKt.HorizontalDivider_9IZ8Weo(null,
                        0.0F, ElementTheme.getColors(composer).borderInteractivePrimary, composer, 0, 3)
                    GlobalSearchViewKt.SearchTargetSelector(state, composer, 0)
                    // The list state is remembered here and shared by the visible-range effect and
                    // the LazyColumn, so range changes reported to the search state come from the
                    // same list that is shown.
                    val state1 = LazyListStateKt.rememberLazyListState(0, 3, composer)
                    val changed = composer.changed(state)
                    var o5 = composer.rememberedValue()
                    if (changed || o5 == policy) {
                        o5 = HomeFlowNodeLambda20(10, state)
                        composer.updateRememberedValue(o5)
                    }
                    com.google.android.gms.internal.mlkit_vision_document_scanner.zzom.OnVisibleRangeChangeEffect(state1,
                        o5 as Function1<*, *>, composer, 0)
                    val modifier2 = SizeKt.fillMaxSize(companion, 1.0F)
                    val lazyColumnContentPadding = InsetsKt.getLazyColumnContentPadding(composer)
                    // The list content builder is rebuilt whenever the search state or the content
                    // function changes, so items reflect both.
                    val z1 = composer.changed(state) or composer.changed(function)
                    var o6 = composer.rememberedValue()
                    if (z1 || o6 == policy) {
                        o6 = GlobalSearchViewKtLambda9(state, function)
                        composer.updateRememberedValue(o6)
                    }
                    LazyDslKt.LazyColumn(modifier2, state1, lazyColumnContentPadding, false, null, null, null,
                        false, null, o6 as Function1<*, *>, composer, 6, 504)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            16 -> {
                val summary = o4 as RoomListRoomSummary
                val function = o3 as Function1<*, *>
                val instance = receiver as ColumnScopeInstance
                val composer = composerArg as GapComposer
                val intValue = flagsArg as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    val modifier = OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(companion, 1.0F), 0.0F,
                        0.0F, 0.0F, 16.0F, 7)
                    val lambda3 = PreviewViewLambda2(4)
                    // A full-width column with 16 bottom padding spaces its children 24 apart. It
                    // shows the room name and then a grouped section whose content captures the
                    // summary and callback.
                    val policy1 = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(24.0F,
                        true, lambda3), Alignment.Companion.Start, composer, 0)
                    val hashCode = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val map = composer.currentCompositionLocalScope()
                    val modifier1 = ZIndexModifierKt.materializeModifier(composer, modifier)
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(lambda2)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy1, lambda1)
                    Updater.set_impl(composer, map, lambda)
                    Updater.set_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, modifier1, ComposeUiNode.Companion.SetModifier)
                    var name = summary.name
                    // A null room name falls back to the no-room-name string. The non-null case
                    // still opens an empty group with its own key, so both paths keep matching
                    // group structure.
                    if (name == null) {
                        name = EnumUnboxingLocalUtility.m(composer, 1208212064,
                            R.string.common_no_room_name, composer, false)
                    } else {
                        composer.startReplaceGroup(1208211661)
                        composer.end(false)
                    }
                    val modifier2 = OffsetKt.`padding_VpY3zN4$default`(32.0F, 0.0F, 2, companion)
                    val typography = ElementTheme.typography
                    val fontHeadingSmMedium = TypographyTokens.fontHeadingSmMedium
                    // The title may wrap to at most two lines, with the overflow value passed as
                    // it stands.
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(name, modifier2,
                        ElementTheme.getColors(composer).textPrimary, null, null, 2, false, 0, 2, null,
                        fontHeadingSmMedium, composer, 806879280, 0, 1464)
                    TeamChatHeroKt.TeamChatGroupedSection(null, null, null,
                        Expect_jvmKt.rememberComposableLambda(-1217192189, true,
                            TeamChatSecretFolderViewKtLambda11(function, summary), composer),
                        composer, 3072, 7)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            17 -> {
                val state = o4 as KnockRequestsBannerState
                val function = o3 as Function0<*>
                val scope = receiver as AnimatedVisibilityScope
                val composer = composerArg as GapComposer
                val intValue = flagsArg as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // Draws the knock-requests banner as a surface padded 16 on all sides, shaped
                    // with the theme's small shape, filled with the level-1 canvas color and
                    // outlined by a 1-wide disabled-border stroke.
                    val small: RoundedCornerShape = (composer.consume(MaterialThemeKt._localMaterialTheme) as MaterialTheme.Values).shapes.small
                    val typography = ElementTheme.typography
                    val bgCanvasDefaultLevel1 = ElementTheme.getColors(composer).bgCanvasDefaultLevel1
                    val stroke = ImageKt.BorderStroke_cXLIe8U(ElementTheme.getColors(composer).borderDisabled,
                        1.0F)
                    io.element.android.libraries.designsystem.theme.components.TextKt.Surface_T9BRK9s(OffsetKt.padding_3ABfNKs(companion,
                        16.0F), small, bgCanvasDefaultLevel1, 0L, 0.0F, 0.0F, stroke,
                        Expect_jvmKt.rememberComposableLambda(-1082119389, true,
                            JoinRoomViewKtLambda22(3, state, function), composer), composer,
                        12582918, 56)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            18 -> {
                val state = o4 as InternalLeaveRoomState
                val function = o3 as Function1<*, *>
                val confirming = receiver as AsyncAction.Confirming
                val composer = composerArg as GapComposer
                var intValue = flagsArg as Int
                // The receiver's change state is queried when the flags lack it; the low receiver
                // bits (masked 0xe) are then forwarded to the dialog for its first parameter.
                if ((intValue and 6) == 0) {
                    intValue = intValue or (if (!composer.changed(confirming)) 2 else i1)
                }
                if (composer.shouldExecute(if ((intValue and 0x13) == 18) false else z, intValue and 1)) {
                    // Only Confirmation values show the dialog; any other Confirming subtype
                    // renders nothing, inside its own empty group.
                    if (confirming is Confirmation) {
                        composer.startReplaceGroup(-823409311)
                        LeaveRoomViewKt.LeaveRoomConfirmationDialog(confirming, state.eventSink,
                            function, composer, intValue and 0xe)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-823183476)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            19 -> {
                val state = o4 as DependencyLicensesListState
                val function = o3 as Function1<*, *>
                val values = receiver as PaddingValues
                val composer = composerArg as GapComposer
                var intValue = flagsArg as Int
                if ((intValue and 6) == 0) {
                    intValue = intValue or (if (!composer.changed(values)) 2 else i1)
                }
                if (composer.shouldExecute((intValue and 0x13) != 18, intValue and 1)) {
                    val lazyColumnContentPadding = InsetsKt.getLazyColumnContentPadding(composer)
                    // Scaffold padding and lazy-column content padding are added together, then 16
                    // horizontal padding is applied, for the column that holds the filter and the
                    // list.
                    val modifier = OffsetKt.`padding_VpY3zN4$default`(16.0F, 0.0F, 2,
                        OffsetKt.padding(companion, PaddingKtPlus1(values, lazyColumnContentPadding)))
                    val policy1 = ColumnKt.columnMeasurePolicy(OffsetKt.Top,
                        Alignment.Companion.Start, composer, 0)
                    val hashCode = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val map = composer.currentCompositionLocalScope()
                    val modifier1 = ZIndexModifierKt.materializeModifier(composer, modifier)
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(lambda2)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy1, lambda1)
                    Updater.set_impl(composer, map, lambda)
                    Updater.set_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, modifier1, ComposeUiNode.Companion.SetModifier)
                    val licenses = state.licenses
                    // The filter field is shown only after licenses have loaded successfully; its
                    // change callback is keyed on the state instance.
                    if (licenses is AsyncData.Success) {
                        composer.startReplaceGroup(450854481)
                        val filter = state.filter
                        val modifier2 = SizeKt.fillMaxWidth(companion, 1.0F)
                        val changedInstance = composer.changedInstance(state)
                        var o5 = composer.rememberedValue()
                        if (changedInstance || o5 == policy) {
                            o5 = HomeFlowNodeLambda20(17, state)
                            composer.updateRememberedValue(o5)
                        }
                        io.element.android.libraries.designsystem.theme.components.TextKt.TextField(filter,
                            o5 as Function1<*, *>, modifier2, null, null, null,
                            DependencyLicensesListViewKt.lambda1829455610, null, null, false, false, false, 0,
                            0, null, null, null, null, null, composer, 1573248, 0, 524216)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(451312351)
                        composer.end(false)
                    }
                    val lazyColumnContentPadding1 = InsetsKt.getLazyColumnContentPadding(composer)
                    // The list builder is rebuilt when the state instance or the click function
                    // changes; the list itself is emitted regardless of the licenses' load state.
                    val z1 = composer.changedInstance(state) or composer.changed(function)
                    var o5 = composer.rememberedValue()
                    if (z1 || o5 == policy) {
                        o5 = HomeFlowNodeLambda13(9, state, function)
                        composer.updateRememberedValue(o5)
                    }
                    LazyDslKt.LazyColumn(null, null, lazyColumnContentPadding1, false, null, null, null, false,
                        null, o5 as Function1<*, *>, composer, 0, 507)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            20 -> {
                val state = o4 as PinUnlockState
                val function = o3 as Function0<*>
                val impl = receiver as BoxWithConstraintsScopeImpl
                val composer = composerArg as GapComposer
                var intValue = flagsArg as Int
                if ((intValue and 6) == 0) {
                    intValue = intValue or (if (composer.changed(impl)) 4 else 2)
                }
                if (composer.shouldExecute((intValue and 0x13) != 18, intValue and 1)) {
                    val modifier = OffsetKt.padding_VpY3zN4(OffsetKt.systemBarsPadding(SizeKt.fillMaxSize(companion,
                        1.0F)), 20.0F, 16.0F)
                    val z1: Boolean
                    // Layout choice: a maximum height below 600 dp selects the compact PIN view
                    // and anything taller the expanded one. The same flag is captured into the
                    // first content lambda.
                    if (Dp.compareTo_0680j_4(impl.getMaxHeight_D9Ej5fM(), 600.0F) < 0) {
                        z1 = true
                    } else {
                        z1 = false
                    }
                    // All three content lambdas are remembered under fixed keys before the branch.
                    // Compact and expanded views therefore receive the same instances, and
                    // switching between them does not rebuild the lambdas.
                    val impl1 = Expect_jvmKt.rememberComposableLambda(-1609970618, true,
                        SliderDefaultsLambda0(state, z1, 8), composer)
                    val impl2 = Expect_jvmKt.rememberComposableLambda(1418057976, true,
                        PinUnlockViewKtLambda0(state, 1), composer)
                    val impl3 = Expect_jvmKt.rememberComposableLambda(-436291547, true,
                        LogoutViewKtLambda2(4, state), composer)
                    if (z1) {
                        composer.startReplaceGroup(412927882)
                        zzng.PinUnlockCompactView(impl1, impl2, modifier, impl3, composer, 3126)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(413135241)
                        zzng.PinUnlockExpandedView(impl1, impl2, modifier, impl3, composer, 3126)
                        composer.end(false)
                    }
                    // The back button is aligned to the box's top start, inside system-bar
                    // padding, and shown only when the state allows navigating back.
                    if (state.canNavigateBack) {
                        composer.startReplaceGroup(413374592)
                        zzmt.BackButton(0, 28, composer,
                            OffsetKt.padding_3ABfNKs(OffsetKt.systemBarsPadding(impl.align(companion,
                                Alignment.Companion.TopStart)), 8.0F), null, null, function, false)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(413610037)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            21 -> return invokeTeamChatSignUpViewKtLambda1(receiver, composerArg, flagsArg)
            22 -> return invokeAccountDeactivationViewKtLambda1(receiver, composerArg, flagsArg)
            23 -> {
                val state = o4 as MessagesState
                val function = o3 as Function0<*>
                val scope = receiver as AnimatedVisibilityScope
                val composer = composerArg as GapComposer
                val intValue = flagsArg as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // The banner's callback wraps the messages state as a function reference and
                    // is rebuilt only when the state instance changes.
                    val pinnedMessagesBannerState = state.pinnedMessagesBannerState
                    val changedInstance = composer.changedInstance(state)
                    var o5 = composer.rememberedValue()
                    if (changedInstance || o5 == policy) {
                        o5 = SharePresenterPresent21(state)
                        composer.updateRememberedValue(o5)
                    }
                    zzpj.PinnedMessagesBannerView(pinnedMessagesBannerState, o5 as KFunction<*> as Function1<*, *>, function,
                        null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            24 -> return invokeActionListViewKtLambda5(receiver, composerArg, flagsArg)
            25 -> return invokeAttachmentsPreviewViewKtLambda12(receiver, composerArg, flagsArg)
            26 -> return invokeAttachmentsPreviewViewKtLambda15(receiver, composerArg, flagsArg)
            27 -> return invokeAttachmentsPreviewViewKtLambda16(receiver, composerArg, flagsArg)
            28 -> return invokeTeamChatImageEditorToolsKtLambda29(receiver, composerArg, flagsArg)
            else -> {
                val tool = o4 as ImageEditorTool
                val function = o3 as Function1<*, *>
                val scope = receiver as RowScope
                val composer = composerArg as GapComposer
                var intValue = flagsArg as Int
                if ((intValue and 6) == 0) {
                    intValue = intValue or (if (!composer.changed(scope)) 2 else i1)
                }
                if (composer.shouldExecute((intValue and 0x13) != 18, intValue and 1)) {
                    // One button for each ImageEditorTool entry, in declaration order, each with
                    // weight 1 so they share the row's width equally. A button counts as selected
                    // when its tool equals value0. Each callback is keyed on the function and that
                    // tool's ordinal, so every iteration keeps its own cached handler.
                    for (tool1 in ImageEditorTool.entries) {
                        val vector = TeamChatImageEditorToolsKt.icon(tool1, composer)
                        val s = TeamChatImageEditorToolsKt.label(tool1, composer)
                        val z1 = tool1 == tool
                        val z2 = composer.changed(function) or composer.changed(tool1.ordinal)
                        var o5 = composer.rememberedValue()
                        if (z2 || o5 == policy) {
                            o5 = TeamChatMediaQualitySelectorsKtLambda13(function, tool1, 1)
                            composer.updateRememberedValue(o5)
                        }
                        TeamChatImageEditorToolsKt.EditorToolButton(vector, s, z1, o5 as Function0<*>,
                            scope.weight(companion, 1.0F, true), false, composer, 0, 32)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
