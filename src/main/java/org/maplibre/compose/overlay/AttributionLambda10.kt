/*
 * Draws one of many small Compose UI fragments, or, in one branch, updates a bottom sheet's
 * height, from a single two-argument function object. The four captured values and the branch
 * number are fixed at construction, and each call to invoke picks its body by classId. Most
 * branches treat p1 as the active GapComposer and p2 as the Int change flags. Branch 13 instead
 * reads p2 as a drag offset and mutates snapshot state. Every branch casts the captured values to
 * the types it expects, so a holder built with a classId and values that do not match fails with a
 * ClassCastException on its first call.
 */
package org.maplibre.compose.overlay

import android.content.Context
import android.content.res.Configuration
import androidx.compose.animation.CrossfadeKt
import androidx.compose.animation.EnterExitTransitionKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.text.TextStyle
import app.teamchat.android.R
import com.bumble.appyx.core.integrationpoint.ActivityIntegrationPoint
import com.bumble.appyx.utils.customisations.NodeCustomisationDirectoryImpl
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzsz
import com.squareup.moshi.`JsonReader$Token$EnumUnboxingLocalUtility`
import io.element.android.features.preferences.impl.root.PreferencesRootViewKt
import io.element.android.features.preferences.impl.userstatus.UserStatusState
import io.element.android.features.preferences.impl.userstatus.UserStatusViewKt
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesViewKt
import io.element.android.features.roomdetails.impl.RoomDetailsActionCallback
import io.element.android.features.roomdetails.impl.RoomDetailsState
import io.element.android.features.roomdetails.impl.RoomDetailsValueCallback
import io.element.android.features.roomdetails.impl.RoomDetailsViewKt
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer
import io.element.android.features.roommembermoderation.impl.InternalRoomMemberModerationState
import io.element.android.features.roommembermoderation.impl.RoomMemberModerationViewKt
import io.element.android.features.space.impl.leave.LeaveSpaceState
import io.element.android.features.space.impl.leave.LeaveSpaceStateCallback
import io.element.android.features.space.impl.leave.LeaveSpaceViewKt
import io.element.android.features.space.impl.root.SpaceNodeCallback
import io.element.android.features.space.impl.root.SpaceViewStateCallback
import io.element.android.features.teamchatnotes.impl.edit.BlocksEditorController
import io.element.android.features.teamchatnotes.impl.edit.NoteBlockCallback
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditState
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditing
import io.element.android.features.userprofile.shared.UserProfileViewKt
import io.element.android.features.viewfolder.impl.file.FileContentCallback
import io.element.android.libraries.architecture.appyx.DebugNavStateKt
import io.element.android.libraries.architecture.appyx.NodeExtComposableLambda
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.components.ExpandableBottomSheetLayoutState
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.text.AdaptativeTitleKt
import io.element.android.libraries.designsystem.theme.components.TextKt
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.user.DisplayedStatus
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.ui.media.contentvalidation.ContentValidationValue
import io.element.android.libraries.mediaviewer.impl.details.MediaBottomSheetState
import io.element.android.libraries.mediaviewer.impl.details.MediaDetailsBottomSheetKt
import io.element.android.libraries.mediaviewer.impl.gallery.ui.CaptionViewKt
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerNodeKt
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerPageData
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerState
import io.element.android.libraries.permissions.api.localnetwork.LocalNetworkPermissionDialog
import io.element.android.libraries.roomselect.impl.RoomSelectState
import io.element.android.libraries.voiceplayer.api.VoiceMessageState
import io.element.android.services.apperror.api.AppErrorViewComposableLambda
import io.element.android.x.TeamChatMainActivityCallback
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.channels.`BufferedChannel$$ExternalSyntheticLambda2`
import me.saket.telephoto.flick.RealFlickToDismissState
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

/**
 * Shared holder for several composable lambdas; [classId] selects which body runs.
 */
class `AttributionKt$$ExternalSyntheticLambda10`(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Secondary constructor with classId placed before the four captured values; the leading Int
     * is ignored. It reorders its arguments into the primary constructor, so for example (0, 4, a,
     * b, c, d) builds a holder whose first is a and whose classId is 4.
     */
    constructor(
        unused: Int,
        classId: Int,
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
    ) : this(first, second, third, fourth, classId)

    /**
     * Runs the body chosen by classId and returns Unit from every branch that completes. In the
     * composable branches p1 must be the GapComposer driving the current composition and p2 the
     * Int change flags. Branch 13 ignores p1 and needs p2 to be a Float. Branch 22 and any classId
     * above 21 fall into the final else and expect RoomSelectState data.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        // Sentinel that rememberedValue returns for a slot not written yet; each remember block
        // compares against it by identity to decide whether to build its callback for the first
        // time.
        val empty = Composer.Companion.Empty
        // Each branch reads first through fourth in its own order, so the meaning of a captured
        // field depends entirely on classId. When adding a branch, keep the casts in step with the
        // values its creator passes in.
        when (classId) {
            // Renders the attribution content through the caller's four-argument composable,
            // passing the current attribution list and the style's text style with its colour
            // replaced by the current text colour.
            0 -> {
                val content = first as Function4<Any?, Any?, Any?, Any?, Any?>
                val style = second as AttributionStyle
                val attributions = third as State<*>
                val textColor = fourth as State<*>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // shouldExecute receives true unless the low two bits of changed equal 2. For
                // example changed = 2 passes false, which lets the composer skip, while changed =
                // 0 or 3 passes true. The low bit is forwarded as the second argument. When it
                // returns false the else branch skips the whole group.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Reading attributions.value and textColor.value here subscribes this group to
                    // both states, so a change in either recomposes just this body. The colour is
                    // passed as the raw packed value of the Color, and the other arguments to copy
                    // keep the remaining fields of style.textStyle.
                    content.invoke(
                        attributions.value as List<*>,
                        TextStyle.`copy_p1EtxEg$default`(
                            style.textStyle,
                            (textColor.value as Color).value.toLong(),
                            0L, null, null, null, 0L, null, null, 0L, null, null, 16777214,
                        ),
                        composer,
                        0,
                    )
                } else {
                    // Skipping keeps the previously emitted UI and slots unchanged. It is only
                    // valid because the composer reported that nothing this body reads has
                    // changed.
                    composer.skipToGroupEnd()
                }
            }

            // Forwarding branch: it passes the four captured values straight to ProfileCard. It
            // ignores p2 and passes updateChangedFlags(1) as the change flags, so the callee makes
            // its own skip decision.
            1 -> {
                val composer = p1 as GapComposer
                PreferencesRootViewKt.ProfileCard(
                    first as MatrixUser,
                    second as UserStatusState,
                    third as DefaultEmojiPickerRenderer,
                    fourth as Function0<*>,
                    composer,
                    EffectsKt.updateChangedFlags(1),
                )
            }

            // Forwarding branch for the current status row. The captured Modifier is passed as the
            // last content argument, ahead of the composer.
            2 -> {
                val composer = p1 as GapComposer
                UserStatusViewKt.CurrentStatusRow(
                    first as DisplayedStatus,
                    second as Function0<*>,
                    third as Function0<*>,
                    fourth as Modifier,
                    composer,
                    EffectsKt.updateChangedFlags(1),
                )
            }

            // Forwarding branch for one member row in the roles list. Both captured Function1
            // values and the ImmutableList are passed through without change.
            3 -> {
                val composer = p1 as GapComposer
                ChangeRolesViewKt.ListMemberItem(
                    first as RoomMember,
                    second as Function1<*, *>,
                    third as Function1<*, *>,
                    fourth as ImmutableList<*>,
                    composer,
                    EffectsKt.updateChangedFlags(1),
                )
            }

            // Lays out the room settings section in a fixed order: disappearing messages, content
            // restriction, verified-only, optional notifications, wallpaper, favourite and
            // mark-as-read. Every remember block below reads its slot by position. That is why the
            // order and number of rememberedValue calls must stay the same on every recomposition,
            // or callbacks would be read from the wrong slots.
            4 -> {
                val state = first as RoomDetailsState
                val onRoomNotificationSettings = second as Function0<*>
                val onWallpaperClick = third as Function0<*>
                val disappearingMessagesDialog = fourth as MutableState<*>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val disappearingMessages = state.disappearingMessagesLifetime
                    val notificationSettings = state.roomNotificationSettings
                    // The disappearing-messages callback is built only on first composition, since
                    // it has no change key. It wraps the captured disappearingMessagesDialog
                    // state.
                    var onDisappearingMessages = composer.rememberedValue()
                    if (onDisappearingMessages === empty) {
                        onDisappearingMessages = SpaceViewStateCallback(disappearingMessagesDialog, 12)
                        composer.updateRememberedValue(onDisappearingMessages)
                    }
                    RoomDetailsViewKt.DisappearingMessagesItem(
                        disappearingMessages,
                        onDisappearingMessages as Function0<*>,
                        composer,
                        48,
                    )
                    val contentRestriction = state.contentRestriction
                    // changedInstance(state) is true when a different RoomDetailsState instance
                    // arrives. In that case the callback is rebuilt so it captures the new state
                    // and not a stale one.
                    val contentRestrictionChanged = composer.changedInstance(state)
                    var onContentRestriction = composer.rememberedValue()
                    if (contentRestrictionChanged || onContentRestriction === empty) {
                        onContentRestriction = RoomDetailsValueCallback(state, 2)
                        composer.updateRememberedValue(onContentRestriction)
                    }
                    RoomDetailsViewKt.ContentRestrictionItem(
                        contentRestriction,
                        onContentRestriction as Function1<*, *>,
                        composer,
                        0,
                    )
                    val verifiedOnly = state.verifiedOnly
                    val verifiedOnlyChanged = composer.changedInstance(state)
                    var onVerifiedOnly = composer.rememberedValue()
                    if (verifiedOnlyChanged || onVerifiedOnly === empty) {
                        onVerifiedOnly = RoomDetailsValueCallback(state, 3)
                        composer.updateRememberedValue(onVerifiedOnly)
                    }
                    RoomDetailsViewKt.VerifiedOnlyItem(verifiedOnly, onVerifiedOnly as Function1<*, *>, composer, 0)
                    // With no notification settings the row is omitted. Both paths still open and
                    // close their own replace group, so the composer can tell the two layouts
                    // apart and swap them cleanly when the settings appear or disappear.
                    if (notificationSettings != null) {
                        composer.startReplaceGroup(-1721996850)
                        RoomDetailsViewKt.NotificationItem(
                            notificationSettings.isDefault,
                            onRoomNotificationSettings,
                            composer,
                            0,
                        )
                        composer.end(false)
                    } else {
                        // Empty group that stands for the absent notification row. Its start and
                        // end must stay paired, because an unbalanced group would corrupt the slot
                        // table.
                        composer.startReplaceGroup(-1721742185)
                        composer.end(false)
                    }
                    // Wallpaper row: a violet tile with the image icon and a chevron. Clicks go
                    // straight to the captured onWallpaperClick, so nothing needs to be remembered
                    // here.
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_chat_wallpaper_title, composer),
                        null,
                        null,
                        CharsKt.vectorResource(R.drawable.ic_compound_image, 6, composer),
                        TeamChatTileColor.Violet,
                        null,
                        TeamChatRowTrailing.Chevron,
                        false,
                        false,
                        null,
                        onWallpaperClick,
                        composer,
                        1597440,
                        0,
                        934,
                    )
                    // The favourite and mark-as-read callbacks follow the same pattern as above:
                    // each is rebuilt whenever the state instance changes, and otherwise the
                    // remembered one is reused.
                    val isFavorite = state.isFavorite
                    val favoriteChanged = composer.changedInstance(state)
                    var onFavoriteChanged = composer.rememberedValue()
                    if (favoriteChanged || onFavoriteChanged === empty) {
                        onFavoriteChanged = RoomDetailsValueCallback(state, 4)
                        composer.updateRememberedValue(onFavoriteChanged)
                    }
                    RoomDetailsViewKt.FavoriteItem(isFavorite, onFavoriteChanged as Function1<*, *>, composer, 0)
                    val hasNewContent = state.hasNewContent
                    val markAsReadChanged = composer.changedInstance(state)
                    var onMarkAsRead = composer.rememberedValue()
                    if (markAsReadChanged || onMarkAsRead === empty) {
                        onMarkAsRead = RoomDetailsActionCallback(state, 1)
                        composer.updateRememberedValue(onMarkAsRead)
                    }
                    RoomDetailsViewKt.MarkAsReadItem(hasNewContent, onMarkAsRead as Function0<*>, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Lays out the members section. The members row is always shown, while the
            // knock-requests row and the roles-and-permissions row each appear only when the
            // matching flag on the state is set.
            5 -> {
                val state = first as RoomDetailsState
                val onMembersClick = second as Function0<*>
                val onKnockRequestsClick = third as Function0<*>
                val onOpenRolesAndPermissions = fourth as Function0<*>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    RoomDetailsViewKt.MembersItem(
                        state.memberCount,
                        state.hasMemberVerificationViolations,
                        onMembersClick,
                        composer,
                        0,
                    )
                    // The knock-requests row shows state.knockRequestsCount and uses the captured
                    // click handler. The else branch opens an empty group so the two layouts keep
                    // separate group keys.
                    if (state.canShowKnockRequests) {
                        composer.startReplaceGroup(-267912248)
                        RoomDetailsViewKt.KnockRequestsItem(state.knockRequestsCount, onKnockRequestsClick, composer, 0)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-267644129)
                        composer.end(false)
                    }
                    // Roles row: a blue tile with the admin icon and a chevron, wired to
                    // onOpenRolesAndPermissions. It is hidden when
                    // displayRolesAndPermissionsSettings is false.
                    if (state.displayRolesAndPermissionsSettings) {
                        composer.startReplaceGroup(-267553981)
                        TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                            SequencesKt__SequenceBuilderKt.stringResource(
                                R.string.screen_room_details_roles_and_permissions,
                                composer,
                            ),
                            null,
                            null,
                            CharsKt.vectorResource(R.drawable.ic_compound_admin, 6, composer),
                            TeamChatTileColor.Blue,
                            null,
                            TeamChatRowTrailing.Chevron,
                            false,
                            false,
                            null,
                            onOpenRolesAndPermissions,
                            composer,
                            1597440,
                            0,
                            934,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-267065793)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Renders two developer info rows, one for the internal room id, which can be clicked,
            // and one for the room version, which is display only. roomVersion may be null.
            6 -> {
                val roomId = first as String
                val context = second as Context
                val copyLabel = third as String
                val roomVersion = fourth as String?
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val icon = CharsKt.vectorResource(R.drawable.ic_compound_code, 6, composer)
                    val trailing = TeamChatRowTrailing.Custom(RoomDetailsViewKt.customTrailingContent)
                    // The checks are joined with or instead of ||, so all three changed calls run
                    // every time. Each changed call records its argument in the composer's slots,
                    // so short-circuiting would skip recording and shift the slots read later.
                    val invalid = composer.changedInstance(context) or composer.changed(roomId) or composer.changed(copyLabel)
                    var onClick = composer.rememberedValue()
                    // The click callback is rebuilt when the Context instance, roomId or copyLabel
                    // changes. It captures all three together with a fixed mode value.
                    if (invalid || onClick === empty) {
                        onClick = FileContentCallback(context, roomId, 4, copyLabel)
                        composer.updateRememberedValue(onClick)
                    }
                    val tileColor = TeamChatTileColor.Gray
                    // Room id row: the value text is the room id itself, the trailing content is
                    // custom, and the tile colour is shared with the row below.
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        "Internal room ID",
                        null,
                        roomId,
                        icon,
                        tileColor,
                        null,
                        trailing,
                        false,
                        false,
                        null,
                        onClick as Function0<*>,
                        composer,
                        24582,
                        0,
                        930,
                    )
                    // Room version row with no trailing content and no click handler. A null
                    // roomVersion is shown as Unknown, for example null becomes Unknown and a
                    // value of 10 stays 10.
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        "Room version",
                        null,
                        roomVersion ?: "Unknown",
                        CharsKt.vectorResource(R.drawable.ic_compound_info, 6, composer),
                        tileColor,
                        null,
                        null,
                        false,
                        false,
                        null,
                        null,
                        composer,
                        24582,
                        0,
                        2018,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Forwarding branch that asks the captured moderation renderer to render the captured
            // state and typed-text callbacks, passing updateChangedFlags(3073) as its flags.
            7 -> {
                val renderer = first as DefaultRoomMemberModerationRenderer
                val state = second as InternalRoomMemberModerationState
                val onResetTypedText = third as Function2<*, *, *>
                val onTypedTextChanged = fourth as Function1<*, *>
                val composer = p1 as GapComposer
                renderer.Render(
                    state,
                    onResetTypedText,
                    onTypedTextChanged,
                    composer,
                    EffectsKt.updateChangedFlags(3073),
                )
            }

            // Same inputs as branch 7, but it calls the moderation view directly and takes an
            // extra captured Modifier.
            8 -> {
                val state = first as InternalRoomMemberModerationState
                val onResetTypedText = second as Function2<*, *, *>
                val onTypedTextChanged = third as Function1<*, *>
                val composer = p1 as GapComposer
                RoomMemberModerationViewKt.RoomMemberModerationView(
                    state,
                    onResetTypedText,
                    onTypedTextChanged,
                    fourth as Modifier,
                    composer,
                    EffectsKt.updateChangedFlags(3073),
                )
            }

            // Renders the action buttons for leaving a space. It decides which of the two
            // owner-related buttons to show from needsOwnerChange and areCreatorsPrivileged.
            9 -> {
                val state = first as LeaveSpaceState
                val onSelectNewOwners = second as Function0<*>
                val onOpenRolesAndPermissions = third as Function0<*>
                val onCancelLeavingSpace = fourth as Function0<*>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val showLeaveButton = state.showLeaveButton
                    val areCreatorsPrivileged = state.areCreatorsPrivileged
                    val selectedRoomsCount = state.selectedRoomsCount
                    val needsOwnerChange = state.needsOwnerChange
                    // The two owner buttons are never shown together. For example,
                    // needsOwnerChange true with areCreatorsPrivileged false shows
                    // select-new-owners only, both true shows roles-and-permissions only, and
                    // needsOwnerChange false hides both.
                    val showSelectNewOwnersButton = needsOwnerChange && !areCreatorsPrivileged
                    val showRolesAndPermissionsButton = needsOwnerChange && areCreatorsPrivileged
                    // The leave callback is rebuilt whenever the state instance changes, so it
                    // always acts on the state currently shown.
                    val leaveChanged = composer.changedInstance(state)
                    var onLeaveSpace = composer.rememberedValue()
                    if (leaveChanged || onLeaveSpace === empty) {
                        onLeaveSpace = LeaveSpaceStateCallback(state, 4)
                        composer.updateRememberedValue(onLeaveSpace)
                    }
                    LeaveSpaceViewKt.LeaveSpaceButtons(
                        showLeaveButton,
                        selectedRoomsCount,
                        onLeaveSpace as Function0<*>,
                        showSelectNewOwnersButton,
                        onSelectNewOwners,
                        showRolesAndPermissionsButton,
                        onOpenRolesAndPermissions,
                        onCancelLeavingSpace,
                        composer,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Renders the note editor page. A missing note gets a full-size placeholder. Otherwise
            // the page goes in a column together with an optional formatting toolbar for the
            // focused block.
            10 -> {
                val state = first as TeamChatNoteEditState
                val padding = second as PaddingValues
                val controller = third as BlocksEditorController
                val formattingSheetOpen = fourth as MutableState<*>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val isMissing = state.isMissing
                    val companion = Modifier.Companion
                    // Both paths fill the available size, apply the scaffold padding and mark
                    // those insets as consumed, so inner content does not pad for them a second
                    // time. Only the editor path adds IME padding as well.
                    if (isMissing) {
                        composer.startReplaceGroup(-1971530448)
                        TeamChatNoteEditing.MissingNote(
                            OffsetKt.consumeWindowInsets(
                                OffsetKt.padding(SizeKt.fillMaxSize(companion, 1.0f), padding),
                                padding,
                            ),
                            composer,
                            0,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1971158975)
                        // imePadding is applied outermost, on top of the padded and
                        // inset-consuming chain, so the editor column shrinks when the keyboard
                        // opens.
                        val modifier = OffsetKt.imePadding(
                            OffsetKt.consumeWindowInsets(
                                OffsetKt.padding(SizeKt.fillMaxSize(companion, 1.0f), padding),
                                padding,
                            ),
                        )
                        // Column layout node emitted by hand
                        val measurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Companion.Start, composer, 0)
                        // The measure policy, composition-local scope, key hash and materialised
                        // modifier are all collected before the node starts. These values are then
                        // written into the node in the fixed order below.
                        val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                        val localScope = composer.currentCompositionLocalScope()
                        val materializedModifier = ZIndexModifierKt.materializeModifier(composer, modifier)
                        // With no applier there is no tree to emit nodes into. invalidApplier is
                        // called first, and the NullPointerException makes sure this path never
                        // continues.
                        if (composer.applier == null) {
                            EffectsKt.invalidApplier()
                            throw NullPointerException()
                        }
                        composer.startReusableNode()
                        // During insertion a new LayoutNode is created. On recomposition the
                        // existing node is reused, and the set_impl calls below only update the
                        // properties that changed.
                        if (composer.inserting) {
                            composer.createNode(LayoutNode.Constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composer, localScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        Updater.set_impl(composer, compositeKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                        // reconcile_impl finishes the property updates for this node before its
                        // children are composed.
                        Updater.reconcile_impl(composer)
                        // NotePage is the first child of the column. Its modifier argument is
                        // produced from the composer and the materialised column modifier by the m
                        // helper.
                        TeamChatNoteEditing.NotePage(
                            state,
                            controller,
                            `JsonReader$Token$EnumUnboxingLocalUtility`.m(
                                composer,
                                materializedModifier,
                                ComposeUiNode.Companion.SetModifier,
                                1.0f,
                                true,
                            ),
                            composer,
                            0x30 or TeamChatNoteEditState.`$stable`,
                        )
                        // Looks up the focused block by id in state.blocks. A null id, or an id
                        // with no matching block, gives null, and if ids repeat the first match
                        // wins.
                        val focusedId = controller.focusedId as String?
                        val focusedBlock = if (focusedId != null) state.blocks.firstOrNull { it.id == focusedId } else null
                        // The toolbar appears only when the note is editable and a block has
                        // focus. Its remember slots exist only inside this replace group, so they
                        // are dropped when focus is lost and rebuilt when focus returns.
                        if (!state.isReadOnly && focusedBlock != null) {
                            composer.startReplaceGroup(-1393812541)
                            // The placeholder, callout and image callbacks are keyed on both state
                            // and focusedBlock, so moving focus to another block rebuilds them for
                            // that block.
                            val placeholderChanged = composer.changedInstance(state) or composer.changedInstance(focusedBlock)
                            var onInsertPlaceholder = composer.rememberedValue()
                            if (placeholderChanged || onInsertPlaceholder === empty) {
                                onInsertPlaceholder = NoteBlockCallback(state, focusedBlock, 0)
                                composer.updateRememberedValue(onInsertPlaceholder)
                            }
                            val dividerChanged = composer.changedInstance(state)
                            var onInsertDivider = composer.rememberedValue()
                            if (dividerChanged || onInsertDivider === empty) {
                                // The divider callback is keyed only on state and goes through the
                                // controller, not the focused block.
                                onInsertDivider = SpaceNodeCallback(21, controller, state)
                                composer.updateRememberedValue(onInsertDivider)
                            }
                            val calloutChanged = composer.changedInstance(state) or composer.changedInstance(focusedBlock)
                            var onInsertCallout = composer.rememberedValue()
                            if (calloutChanged || onInsertCallout === empty) {
                                onInsertCallout = NoteBlockCallback(state, focusedBlock, 1)
                                composer.updateRememberedValue(onInsertCallout)
                            }
                            val imageChanged = composer.changedInstance(state) or composer.changedInstance(focusedBlock)
                            var onInsertImage = composer.rememberedValue()
                            if (imageChanged || onInsertImage === empty) {
                                onInsertImage = NoteBlockCallback(state, focusedBlock, 2)
                                composer.updateRememberedValue(onInsertImage)
                            }
                            // onDone has no key and is built once per toolbar group. It wraps the
                            // captured formattingSheetOpen state.
                            var onDone = composer.rememberedValue()
                            if (onDone === empty) {
                                onDone = SpaceViewStateCallback(formattingSheetOpen, 23)
                                composer.updateRememberedValue(onDone)
                            }
                            TeamChatNoteEditing.NoteFormattingToolbar(
                                focusedBlock,
                                onInsertPlaceholder as Function0<*>,
                                onInsertDivider as Function0<*>,
                                onInsertCallout as Function0<*>,
                                onInsertImage as Function0<*>,
                                onDone as Function0<*>,
                                null,
                                composer,
                                196608,
                            )
                            composer.end(false)
                        } else {
                            composer.startReplaceGroup(-1392984159)
                            composer.end(false)
                        }
                        // end(true) closes the column's node group, which was opened by
                        // startReusableNode, and end(false) then closes the replace group for the
                        // editor path. Swapping these two calls would unbalance the groups.
                        composer.end(true)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Forwarding branch for the nickname dialog, passing the current nickname, own user
            // id, save and dismiss callbacks through unchanged.
            11 -> {
                val currentNickname = first as String
                val selfUserId = second as String
                val onSave = third as Function1<*, *>
                val onDismiss = fourth as Function0<*>
                val composer = p1 as GapComposer
                UserProfileViewKt.TeamChatNicknameDialog(
                    currentNickname,
                    selfUserId,
                    onSave,
                    onDismiss,
                    composer,
                    EffectsKt.updateChangedFlags(1),
                )
            }

            // Forwarding branch that hosts the debug navigation node, passing the integration
            // point, modifier, customisation directory and activity callback through unchanged.
            12 -> {
                val composer = p1 as GapComposer
                DebugNavStateKt.DebugNavStateNodeHost(
                    first as ActivityIntegrationPoint,
                    second as Modifier,
                    third as NodeCustomisationDirectoryImpl,
                    fourth as TeamChatMainActivityCallback,
                    composer,
                    EffectsKt.updateChangedFlags(1),
                )
            }

            // Handles one drag step of the expandable bottom sheet. It subtracts the rounded drag
            // offset from the current height, clamps the result between the minimum and maximum
            // heights, and stores both the new height and the matching position.
            13 -> {
                val state = first as ExpandableBottomSheetLayoutState
                val minHeight = second as ParcelableSnapshotMutableIntState
                val currentHeight = third as ParcelableSnapshotMutableIntState
                val maxHeight = fourth as ParcelableSnapshotMutableIntState
                val panelOffset = p2 as Float
                // A positive offset shrinks the sheet and a negative one grows it. For example,
                // current 300 with offset 50.4 gives 300 - 50 = 250, and the max with minHeight
                // keeps the result from going below the minimum.
                val heightOpenPx = max(minHeight.intValue, currentHeight.intValue - panelOffset.roundToInt())
                // Caps the height at maxHeight. For example, min 100 and max 500 with current 300
                // and offset -300 gives 600 from the line above, which is capped to 500.
                val constrainedOffset = min(maxHeight.intValue, heightOpenPx)
                // maxHeight is checked first, so if minHeight equals maxHeight the position is
                // EXPANDED. With min 100 and max 500, a height of 500 gives EXPANDED, 100 gives
                // COLLAPSED and 250 gives DRAGGING.
                val targetPosition = if (constrainedOffset == maxHeight.intValue) {
                    ExpandableBottomSheetLayoutState.Position.EXPANDED
                } else if (constrainedOffset == minHeight.intValue) {
                    ExpandableBottomSheetLayoutState.Position.COLLAPSED
                } else {
                    ExpandableBottomSheetLayoutState.Position.DRAGGING
                }
                // The position is written before the height. Both writes go to snapshot state, so
                // readers of either value are recomposed.
                state.internalPosition = targetPosition
                currentHeight.intValue = constrainedOffset
            }

            // Renders a hero header whose image is smaller on short screens. The caller's icon
            // content and style are wrapped into a remembered composable lambda for the icon slot.
            14 -> {
                val heroText = first as String
                val ctaText = second as String
                val iconContent = third as Function2<*, *, *>
                val style = fourth as BigIcon.Style
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // Reading LocalConfiguration inside the body makes it recompose when the
                // configuration changes. screenHeightDp 599 gives 120 and 600 gives 152.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Smaller hero image on short screens
                    val imageSize = if ((composer.consume(AndroidCompositionLocals_androidKt.LocalConfiguration) as Configuration)
                            .screenHeightDp < 600
                    ) {
                        120.0f
                    } else {
                        152.0f
                    }
                    // The header gets 24 of bottom padding, and rememberComposableLambda keeps the
                    // icon lambda instance the same across recompositions.
                    TeamChatHeroKt.TeamChatHeroHeader_jIwJxvA(
                        heroText,
                        OffsetKt.`padding_qDBjuR0$default`(Modifier.Companion, 0.0f, 0.0f, 0.0f, 24.0f, 7),
                        ctaText,
                        imageSize,
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            491020214,
                            true,
                            NodeExtComposableLambda(iconContent, style, 11),
                            composer,
                        ),
                        composer,
                        196656,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Forwarding branch for the adaptive title, passing the text, both text styles and the
            // modifier through unchanged.
            15 -> {
                val composer = p1 as GapComposer
                AdaptativeTitleKt.AdaptativeTitle(
                    first as String,
                    second as TextStyle,
                    third as TextStyle,
                    fourth as Modifier,
                    composer,
                    EffectsKt.updateChangedFlags(1),
                )
            }

            // Forwarding branch for the media delete confirmation sheet, passing its state,
            // confirm and dismiss callbacks and the modifier through unchanged.
            16 -> {
                val composer = p1 as GapComposer
                MediaDetailsBottomSheetKt.MediaDeleteConfirmationBottomSheet(
                    first as MediaBottomSheetState.DeleteConfirmation,
                    second as Function1<*, *>,
                    third as Function0<*>,
                    fourth as Modifier,
                    composer,
                    EffectsKt.updateChangedFlags(1),
                )
            }

            // Renders a gallery row for an audio item, using its file name, formatted size and the
            // audio icon.
            17 -> {
                val audio = first as MediaItem.Audio
                val validation = second as ContentValidationValue
                val onDelete = third as Function0<*>
                val onShare = fourth as Function0<*>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val mediaInfo = audio.mediaInfo
                    val filename = mediaInfo.filename
                    val formattedFileSize = mediaInfo.formattedFileSize
                    val icon = CharsKt.vectorResource(R.drawable.ic_compound_audio, 6, composer)
                    // The loading flag is true only while validation is
                    // ContentValidationValue.Loading. Every other validation value renders the row
                    // as loaded.
                    CaptionViewKt.GalleryFileListItemContent(
                        filename,
                        formattedFileSize,
                        icon,
                        validation is ContentValidationValue.Loading,
                        onDelete,
                        onShare,
                        composer,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Renders the info row for a voice item, with the same rule as the audio branch: the
            // loading flag is true only for ContentValidationValue.Loading.
            18 -> {
                val voiceState = first as VoiceMessageState
                val item = second as MediaItem.Voice
                val validation = third as ContentValidationValue
                val onShare = fourth as Function0<*>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    CaptionViewKt.VoiceInfoRow(
                        voiceState,
                        item,
                        validation is ContentValidationValue.Loading,
                        onShare,
                        composer,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Forwarding branch that attaches the flick-to-dismiss effects of the media viewer to
            // the captured flick state and callbacks.
            19 -> {
                val composer = p1 as GapComposer
                MediaViewerNodeKt.DismissFlickEffects(
                    first as RealFlickToDismissState,
                    second as Function2<*, *, *>,
                    third as Function1<*, *>,
                    fourth as Function1<*, *>,
                    composer,
                    EffectsKt.updateChangedFlags(1),
                )
            }

            // Fades the page overlay in and out according to the captured visibility state.
            // Reading visible.value here recomposes this body whenever that state changes.
            20 -> {
                val visible: State<*> = first as MutableState<*>
                val pageData = second as MediaViewerPageData
                val viewerState = third as MediaViewerState
                val onClick = fourth as Function0<*>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The overlay content is a remembered composable lambda built from the page
                    // data, viewer state and click handler. It is only composed while the
                    // visibility animation shows it.
                    CrossfadeKt.AnimatedVisibility(
                        visible.value as Boolean,
                        null,
                        EnterExitTransitionKt.`fadeIn$default`(null, 3),
                        EnterExitTransitionKt.`fadeOut$default`(null, 3),
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            -335200471,
                            true,
                            `BufferedChannel$$ExternalSyntheticLambda2`(pageData, viewerState, onClick, 12),
                            composer,
                        ),
                        composer,
                        200064,
                        18,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Forwarding branch for the local network permission dialog, passing the dialog model,
            // its two callbacks and the modifier through unchanged.
            21 -> {
                val composer = p1 as GapComposer
                zzsz.LocalNetworkPermissionDialogView(
                    first as LocalNetworkPermissionDialog,
                    second as Function0<*>,
                    third as Function0<*>,
                    fourth as Modifier,
                    composer,
                    EffectsKt.updateChangedFlags(1),
                )
            }

            else -> {
                // Renders the top app bar of the room selection screen. The title depends on the
                // selection mode, and the navigation and action slots are remembered composable
                // lambdas.
                val state = first as RoomSelectState
                val onNavigateBack = second as Function0<*>
                val searchQuery = third as MutableState<*>
                val onSearchActiveChange = fourth as Function1<*, *>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val groupKey: Int
                    val title: Int
                    // The mode ordinal picks both a group key and a title resource: 0 gives the
                    // forward title, 1 gives send to, and 2 or 3 share one note-sharing title.
                    // Each title gets its own group key.
                    when (state.mode.ordinal) {
                        0 -> {
                            groupKey = -1234573009
                            title = R.string.common_forward_message
                        }

                        1 -> {
                            groupKey = -1234569913
                            title = R.string.common_send_to
                        }

                        2, 3 -> {
                            groupKey = -1234563400
                            title = R.string.teamchat_roomselect_share_note_title
                        }

                        else -> {
                            // An ordinal outside 0 to 3 ends the call by throwing what the m
                            // helper returns, so no bar is drawn for that mode.
                            throw `JsonReader$Token$EnumUnboxingLocalUtility`.m(-1234574728, composer, false)
                        }
                    }
                    // The title text is produced by the m helper from the chosen group key and
                    // resource. The navigation lambda captures state, searchQuery and
                    // onNavigateBack, and the actions lambda captures state and
                    // onSearchActiveChange.
                    TextKt.TopAppBar(
                        `JsonReader$Token$EnumUnboxingLocalUtility`.m(composer, groupKey, title, composer, false),
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            -1695016895,
                            true,
                            AppErrorViewComposableLambda(20, state, searchQuery, onNavigateBack),
                            composer,
                        ),
                        Expect_jvmKt.rememberComposableLambda(
                            -49686230,
                            true,
                            `AttributionKt$$ExternalSyntheticLambda8`(22, state, onSearchActiveChange),
                            composer,
                        ),
                        null,
                        null,
                        null,
                        composer,
                        3456,
                        114,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Every branch that completes returns Unit, matching the Function2 contract the composer
        // expects from these bodies.
        return Unit
    }
}
