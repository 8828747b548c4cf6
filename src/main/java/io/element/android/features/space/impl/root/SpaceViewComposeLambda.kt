/*
 * Runs one of many composables from a single two-argument function object, chosen by classId. The
 * constructors put their arguments into four untyped slots, first to fourth, and each branch of
 * invoke casts those slots back to the types its composable expects. The slot layout a constructor
 * builds must therefore match the branch its classId selects. p0 is always taken as the composer.
 * Most branches ignore p1 and rebuild their flags from the stored changed value. Branch 27 instead
 * lays out a Box, a Row and a DropdownMenu itself and uses p1 as its flags.
 */
package io.element.android.features.space.impl.root

import androidx.camera.camera2.pipe.`CameraId$$ExternalSyntheticOutline0`
import androidx.compose.animation.TransformScopeImpl
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle

import app.teamchat.android.R

import com.google.android.gms.internal.mlkit_translate.zzrb
import com.google.android.gms.internal.mlkit_translate.zzrc
import com.google.android.gms.internal.mlkit_translate.zzrd
import com.google.android.gms.internal.mlkit_translate.zzrf
import com.google.android.gms.internal.mlkit_translate.zzrl
import com.google.android.gms.internal.mlkit_translate.zzsl
import com.google.android.gms.internal.mlkit_translate.zzsm
import com.google.android.gms.internal.mlkit_translate.zzta
import com.google.android.gms.internal.mlkit_translate.zzts
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzck

import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.filters.RoomListFiltersViewComposeLambda
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleState
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastState
import io.element.android.features.preferences.impl.teamchat.admin.compromised.TeamChatCompromisedState
import io.element.android.features.preferences.impl.teamchat.admin.emergency.TeamChatEmergencyState
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgAdminContent
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgSettingsViewKt
import io.element.android.features.preferences.impl.teamchat.admin.security.TeamChatSecurityScoreState
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupState
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesViewKt
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsState
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsViewKt
import io.element.android.features.preferences.impl.userstatus.UserStatusViewKt
import io.element.android.features.rageshake.impl.teamchat.TeamChatReportProblemState
import io.element.android.features.rageshake.impl.teamchat.TeamChatReportProblemViewKt
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverState
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverViewKt
import io.element.android.features.roomdetails.impl.invite.RoomInviteMembersViewKt
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryState
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryViewKt
import io.element.android.features.securebackup.impl.disable.SecureBackupDisableState
import io.element.android.features.securebackup.impl.disable.SecureBackupDisableViewKt
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyState
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyViewKt
import io.element.android.features.securebackup.impl.reset.root.ResetIdentityRootState
import io.element.android.features.securebackup.impl.reset.root.ResetIdentityRootViewKt
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupState
import io.element.android.features.securebackup.impl.setup.views.RecoveryKeyViewState
import io.element.android.features.space.impl.addroom.AddRoomToSpaceState
import io.element.android.features.space.impl.addroom.AddRoomToSpaceViewKt
import io.element.android.features.teamchatnotes.impl.list.TeamChatNoteItem
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListViewKt
import io.element.android.features.viewfolder.impl.folder.ViewFolderState
import io.element.android.features.viewfolder.impl.folder.ViewFolderViewKt
import io.element.android.libraries.accountselect.impl.AccountSelectState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.components.AnnouncementKt
import io.element.android.libraries.designsystem.components.AnnouncementType
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.components.preferences.DropdownOption
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.designsystem.theme.components.TextKt
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerState
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.TeamChatOrderSelection

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.text.CharsKt

import kotlinx.collections.immutable.ImmutableList

import org.maplibre.compose.overlay.`AttributionKt$$ExternalSyntheticLambda0`

// Shared composable invoker: classId picks the composable to run. For most ids `changed` carries the
// $changed flags; for id 0 it is a plain argument and for id 25 it is the defaults mask.
class SpaceViewComposeLambda(
    private val changed: Int,
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) :
    Function2<Any?, Any?, Unit> {
    /**
     * Fixes classId at 27 and reorders the arguments. Branch 27 then finds the option in first,
     * the state in second, the list in third and the callback in fourth. changed is kept and later
     * handed to RoomListFiltersViewComposeLambda for the menu content.
     */
    constructor(
        changed: Int,
        state: MutableState<*>,
        option: DropdownOption?,
        function: Function1<*, *>,
        list: ImmutableList<*>,
    ) : this(changed, 27, option, state, list, function)

    /**
     * Moves the Modifier into the second slot, with no-argument callbacks in third and fourth.
     * Branches 1, 10, 15 to 18 and 20 read this layout. With any classId whose branch expects
     * another layout, a cast in invoke fails at run time.
     */
    constructor(
        changed: Int,
        classId: Int,
        modifier: Modifier,
        first: Any?,
        third: Function0<*>,
        fourth: Function0<*>,
    ) : this(changed, classId, first, modifier, third, fourth)

    /**
     * Keeps first and second in place and puts the one-argument callback in fourth and the
     * no-argument callback in third. Branches 9, 19 and 22 read this layout.
     */
    constructor(
        first: Any?,
        second: Any?,
        fourth: Function1<*, *>,
        third: Function0<*>,
        changed: Int,
        classId: Int,
    ) : this(changed, classId, first, second, third, fourth)

    /**
     * Puts the no-argument callback in third and leaves second and fourth untyped. This fits
     * branches such as 2, 3, 5, 12 and 13, where second is a callback or Modifier and fourth is a
     * Modifier or composable lambda.
     */
    constructor(
        first: Any?,
        third: Function0<*>,
        second: Any?,
        fourth: Any?,
        changed: Int,
        classId: Int,
    ) : this(changed, classId, first, second, third, fourth)

    // The $changed value is not kept; the defaults mask is stored instead.
    constructor(
        title: String,
        modifier: Modifier?,
        fontStyle: FontStyle?,
        textStyle: TextStyle?,
        changedFlags: Int,
        defaults: Int,
    ) : this(defaults, 25, title, modifier, fontStyle, textStyle)

    /**
     * Fixes classId at 0 and stores the integer argument in changed. For this id, changed is a
     * value passed to RemoveRoomsActionView, not a set of flags.
     */
    constructor(
        title: String,
        action: AsyncAction<*>,
        argument: Int,
        onConfirm: Function0<*>,
        onBack: Function0<*>,
    ) : this(argument, 0, title, action, onConfirm, onBack)

    /**
     * p0 is always cast to GapComposer. p1 is read only in branch 27, where it is cast to Int.
     * Every other branch derives its flags from the stored changed value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p0: Any?,
        p1: Any?,
    ) {
        // Values outside 0 to 28, including negative ones, do not throw here. They fall through to
        // the final branch, which casts the slots for MockPill.
        when (classId) {
            0 -> {
                // changed holds hasNotJoinedRooms in this branch, so the flags cannot come from
                // it. updateChangedFlags(1) is given only bit 0, the same bit every other branch
                // ORs in.
                val `$changed` = EffectsKt.updateChangedFlags(1)
                SpaceViewKt.RemoveRoomsActionView(
                    spaceTitle = this.first as String,
                    removeRoomAction = this.second as AsyncAction<Unit>,
                    hasNotJoinedRooms = this.changed,
                    onConfirmClick = this.third as Function0<Unit>,
                    onBackClick = this.fourth as Function0<Unit>,
                    p0 as GapComposer,
                    `$changed`,
                )
            }
            // Typical branch: the stored changed is ORed with 1 so bit 0 is always set before
            // updateChangedFlags. For example, a stored 6 becomes 7. Here second is the Modifier,
            // and the two no-argument callbacks come from third and fourth.
            1 -> zzrb.TeamChatBroadcastView(
                this.first as TeamChatBroadcastState,
                this.third as Function0<Unit>,
                this.fourth as Function0<Unit>,
                this.second as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            // Branches 2 and 3 share one layout: second is a two-argument callback and fourth is
            // the Modifier. Branch 1 differs, with the Modifier in second.
            2 -> zzrc.TeamChatCompromisedView(
                this.first as TeamChatCompromisedState,
                this.third as Function0<Unit>,
                this.second as Function2<Any?, Any?, Unit>,
                this.fourth as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            3 -> zzrd.TeamChatEmergencyView(
                this.first as TeamChatEmergencyState,
                this.third as Function0<Unit>,
                this.second as Function2<Any?, Any?, Unit>,
                this.fourth as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            // first must be a ColumnScopeInstance, and fourth is a composable lambda rather than a
            // Modifier.
            4 -> TeamChatOrgSettingsViewKt.TeamChatOrgAdminContentStates(
                this.first as ColumnScopeInstance,
                this.second as TeamChatOrgAdminContent,
                this.third as Function0<Unit>,
                this.fourth as ComposableLambdaImpl,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            5 -> zzrf.TeamChatSecurityScoreView(
                this.first as TeamChatSecurityScoreState,
                this.third as Function0<Unit>,
                this.second as Function1<Any?, Unit>,
                this.fourth as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            6 -> zzrl.SecurityCheckupView(
                this.first as SecurityCheckupState,
                this.second as TransformScopeImpl,
                this.third as Function0<Unit>,
                this.fourth as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            // third is a one-argument callback here, not the no-argument one most branches use.
            7 -> TeamChatServicesViewKt.ChoicePicker(
                this.first as TeamChatOrderSelection,
                this.second as TeamChatCatalog.Option,
                this.third as Function1<Any?, Unit>,
                this.fourth as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            8 -> TeamChatInstallAppsViewKt.TeamChatInstallAppsView(
                this.first as TeamChatInstallAppsState,
                this.second as Function1<Any?, Unit>,
                this.third as Function0<Unit>,
                this.fourth as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            // fourth is read before third in this call, matching the constructor that stores the
            // one-argument callback in fourth.
            9 -> UserStatusViewKt.EmojiPickerBottomSheet(
                this.first as DefaultEmojiPickerState,
                this.second as DefaultEmojiPickerRenderer,
                this.fourth as Function1<Any?, Unit>,
                this.third as Function0<Unit>,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            10 -> TeamChatReportProblemViewKt.TeamChatReportProblemView(
                this.first as TeamChatReportProblemState,
                this.third as Function0<Unit>,
                this.fourth as Function0<Unit>,
                this.second as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            // No Modifier is passed; third and fourth are both no-argument callbacks.
            11 -> RoomAliasResolverViewKt.ResolvedRoomAliasView(
                this.first as AsyncData<*>,
                this.second as Function1<Any?, Unit>,
                this.third as Function0<Unit>,
                this.fourth as Function0<Unit>,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            12 -> RoomAliasResolverViewKt.RoomAliasResolverView(
                this.first as RoomAliasResolverState,
                this.third as Function0<Unit>,
                this.second as Function1<Any?, Unit>,
                this.fourth as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            // The Modifier comes from second and a composable lambda from fourth, the reverse of
            // most branches that take a Modifier.
            13 -> RoomInviteMembersViewKt.RoomInviteMembersView(
                this.first as DefaultInvitePeopleState,
                this.third as Function0<Unit>,
                this.second as Modifier,
                this.fourth as ComposableLambdaImpl,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            14 -> RoomDirectoryViewKt.RoomDirectoryView(
                this.first as RoomDirectoryState,
                this.second as Function1<Any?, Unit>,
                this.third as Function0<Unit>,
                this.fourth as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            15 -> SecureBackupDisableViewKt.SecureBackupDisableView(
                this.first as SecureBackupDisableState,
                this.third as Function0<Unit>,
                this.fourth as Function0<Unit>,
                this.second as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            16 -> SecureBackupEnterRecoveryKeyViewKt.SecureBackupEnterRecoveryKeyView(
                this.first as SecureBackupEnterRecoveryKeyState,
                this.third as Function0<Unit>,
                this.fourth as Function0<Unit>,
                this.second as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            17 -> ResetIdentityRootViewKt.IntroPage(
                this.first as ResetIdentityRootState,
                this.third as Function0<Unit>,
                this.fourth as Function0<Unit>,
                this.second as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            18 -> zzsl.SecureBackupSetupView(
                this.first as SecureBackupSetupState,
                this.third as Function0<Unit>,
                this.fourth as Function0<Unit>,
                this.second as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            // Two one-argument callbacks come from second and fourth, with the no-argument
            // callback from third passed last.
            19 -> zzsm.RecoveryKeyFormContent(
                this.first as RecoveryKeyViewState,
                this.second as Function1<Any?, Unit>,
                this.fourth as Function1<Any?, Unit>,
                this.third as Function0<Unit>,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            20 -> AddRoomToSpaceViewKt.AddRoomToSpaceView(
                this.first as AddRoomToSpaceState,
                this.third as Function0<Unit>,
                this.fourth as Function0<Unit>,
                this.second as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            // first must be a LazyItemScopeImpl, so whoever builds this object for id 21 has to
            // supply that scope.
            21 -> TeamChatNotesListViewKt.SwipeableNoteCard(
                this.first as LazyItemScopeImpl,
                this.second as TeamChatNoteItem,
                this.third as Function0<Unit>,
                this.fourth as Function0<Unit>,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            // first is a plain String here, and the one-argument callback in fourth is passed
            // ahead of third.
            22 -> zzta.PermissionDialog(
                this.first as String,
                this.second as TeamChatSharedNote.Permission,
                this.fourth as Function1<Any?, Unit>,
                this.third as Function0<Unit>,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            23 -> ViewFolderViewKt.ViewFolderView(
                this.first as ViewFolderState,
                this.second as Function1<Any?, Unit>,
                this.third as Function0<Unit>,
                this.fourth as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            24 -> zzts.AccountSelectView(
                this.first as AccountSelectState,
                this.second as Function1<Any?, Unit>,
                this.third as Function0<Unit>,
                this.fourth as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            // This is the only branch with seven arguments. The flags are fixed at bit 0, and the
            // stored changed, which the defaults constructor filled with its mask, goes last.
            // second to fourth are cast as nullable, so null slots pass without a cast failure.
            25 -> zzck.RoomPreviewTitleAtom_6ib9kFg(
                this.first as String,
                this.second as Modifier?,
                this.third as FontStyle?,
                this.fourth as TextStyle?,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(1),
                this.changed,
            )
            // third must be the Informative subtype of AnnouncementType; any other subtype fails
            // the cast.
            26 -> AnnouncementKt.Announcement(
                this.first as String,
                this.second as String,
                this.third as AnnouncementType.Informative,
                this.fourth as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            // This is the only branch that emits layout nodes itself. It builds a Box holding a
            // Row with the option text and a chevron. A DropdownMenu follows as the Box's second
            // child.
            27 -> {
                val option = this.first as DropdownOption?
                val state = this.second as MutableState<Boolean>
                val list = this.third as ImmutableList<*>
                val function = this.fourth as Function1<Any?, Unit>
                val composer = p0 as GapComposer
                val intValue = p1 as Int
                // The low two bits equal to 2 let the composer skip. For example, p1 = 2 gives
                // false for the first argument, while p1 = 0 or 1 gives true. Bit 0 is forwarded
                // separately.
                val shouldExecute = composer.shouldExecute((intValue and 3) != 2, intValue and 1)
                val applier = composer.applier
                if (shouldExecute) {
                    // Box container
                    val policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                    // The key hash and the current locals are captured before the node opens, so
                    // they can be written into it below.
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map = composer.currentCompositionLocalScope()
                    val companion = Modifier.Companion
                    val modifier = ZIndexModifierKt.materializeModifier(composer, companion)
                    // A Box emits a layout node, so a missing applier is reported through
                    // invalidApplier before any node is created.
                    if (applier == null) {
                        EffectsKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    val inserting = composer.inserting
                    val lambda = LayoutNode.Constructor
                    // On first composition a new LayoutNode is created. On recomposition the node
                    // already at this position is reused.
                    if (inserting) {
                        composer.createNode(lambda)
                    } else {
                        composer.useNode()
                    }
                    // Updater.set_impl applies a value only when inserting or when it differs from
                    // what was stored. A recomposition with the same policy, locals, hash and
                    // modifier therefore touches nothing.
                    val lambda1 = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(composer, policy, lambda1)
                    val lambda2 = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(composer, map, lambda2)
                    val integer: Int? = hashCode
                    val lambda3 = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.set_impl(composer, integer, lambda3)
                    Updater.reconcile_impl(composer)
                    val lambda4 = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(composer, modifier, lambda4)

                    // Row with the selected option text and the chevron icon
                    val vertical = Alignment.Companion.CenterVertically
                    // The Row places children from the start and centres them vertically inside
                    // the Box.
                    val policy1 = RowKt.rowMeasurePolicy(OffsetKt.Start_2, vertical, composer, 48)
                    val hashCode1 = composer.compositeKeyHashCode.hashCode()
                    val map1 = composer.currentCompositionLocalScope()
                    val modifier1 = ZIndexModifierKt.materializeModifier(composer, companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(lambda)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy1, lambda1)
                    Updater.set_impl(composer, map1, lambda2)
                    // Takes the Row's hash and the SetCompositeKeyHash setter, at the point where
                    // the Box used set_impl for its own hash.
                    `CameraId$$ExternalSyntheticOutline0`.m(hashCode1, composer, lambda3, composer)
                    Updater.set_impl(composer, modifier1, lambda4)
                    val s: String?
                    if (option == null) {
                        // Both branches open a replace group with its own key, even the empty null
                        // branch. Switching between a null and a non-null option then replaces the
                        // group instead of reusing mismatched slots.
                        composer.startReplaceGroup(248502526)
                        composer.end(false)
                        s = null
                    } else {
                        composer.startReplaceGroup(562205539)
                        // getText takes the composer, so it runs inside the group opened for the
                        // non-null case.
                        s = option.getText(composer)
                        composer.end(false)
                    }
                    // The Text is always emitted, with empty content when there is no option.
                    val s1 = s ?: ""
                    // The text width is capped at 160 dp with no minimum. 2 dp of padding sits on
                    // the end side, between the text and the chevron.
                    val modifier2 = OffsetKt.`padding_qDBjuR0$default`(
                        SizeKt.`widthIn_VpY3zN4$default`(0.0f, 160.0f, 1, companion),
                        0.0f,
                        0.0f,
                        2.0f,
                        0.0f,
                        11,
                    )
                    val fontBodyMdRegular = ElementTheme.typography.fontBodyMdRegular
                    TextKt.Text_7emL0lc(
                        s1, modifier2, ElementTheme.getColors(composer).textSecondary, null, null,
                        2, false, 0, 1, null, fontBodyMdRegular, composer, 806879280, 0, 1464,
                    )
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_chevron_up_down, 6, composer)
                    val iconTertiary = ElementTheme.getColors(composer).iconTertiary
                    // The chevron has a null content description and is drawn at 20 dp in the
                    // tertiary icon colour.
                    IconKt.Icon_ww6aTOc_2(vector, null, SizeKt.size_3ABfNKs(companion, 20.0f), iconTertiary, composer, 432, 0)
                    // Closes the Row node. The Box stays open, so the DropdownMenu below is
                    // emitted as its second child.
                    composer.end(true)

                    // Dropdown menu, expanded according to state
                    val booleanValue = state.value
                    // The dismiss callback is created from state only when the slot is empty, then
                    // read back on later recompositions. DropdownMenu therefore receives the same
                    // instance each time.
                    var onDismiss = composer.rememberedValue()
                    if (onDismiss === Composer.Companion.Empty) {
                        onDismiss = `AttributionKt$$ExternalSyntheticLambda0`(state, 9)
                        composer.updateRememberedValue(onDismiss)
                    }
                    // expanded follows state.value, read during composition, so a change to the
                    // state recomposes this branch and opens or closes the menu. The content is a
                    // remembered composable lambda holding the same changed, state, option,
                    // callback and list as this object.
                    IconKt.DropdownMenu_CPRd7ms(
                        booleanValue, onDismiss as Function0<Unit>, null, 0L, null, 0.0f,
                        Expect_jvmKt.rememberComposableLambda(
                            -1452801717,
                            true,
                            RoomListFiltersViewComposeLambda(this.changed, state, option, function, list),
                            composer,
                        ),
                        composer, 1572912, 60,
                    )
                    // Closes the Box node opened at the start of this branch.
                    composer.end(true)
                } else {
                    // When skipping is allowed, the whole Box subtree stays as it was last
                    // composed.
                    composer.skipToGroupEnd()
                }
            }
            // first and fourth are both Strings here, and the Modifier comes from third, not
            // fourth.
            28 -> TeamChatHeroKt.TeamChatHeroHeader(
                this.first as String,
                this.second as BigIcon.Style,
                this.third as Modifier,
                this.fourth as String,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
            else -> TeamChatHeroKt.MockPill(
                this.first as String,
                this.second as ImageVector,
                this.third as TeamChatTone,
                this.fourth as Modifier,
                p0 as GapComposer,
                EffectsKt.updateChangedFlags(this.changed or 1),
            )
        }
    }
}
