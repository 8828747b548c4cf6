/*
 * Wraps a single modifier into a two-argument composable function and, on invoke, forwards it to
 * one of 30 composables chosen by `$r8$classId`. The composer comes in as the first argument and
 * is cast once before the dispatch. The incoming changed mask is ignored. Each call gets
 * updateChangedFlags of a fixed mask instead: 1 for most targets and 7 for four of them.
 */
package androidx.compose.material3

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import com.google.android.gms.internal.mlkit_translate.zzmn
import com.google.android.gms.internal.mlkit_translate.zzne
import com.google.android.gms.internal.mlkit_translate.zzoh
import com.google.android.gms.internal.mlkit_translate.zzpk
import com.google.android.gms.internal.mlkit_translate.zzpt
import com.google.android.gms.internal.mlkit_translate.zzpu
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzcc
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzcf
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzrq

import io.element.android.appnav.ChooseChatPlaceholder
import io.element.android.features.home.impl.components.RoomSummaryPlaceholderRow
import io.element.android.features.joinroom.impl.IsKnockedLoadedContent
import io.element.android.features.joinroom.impl.UnknownRoomContent
import io.element.android.features.leaveroom.impl.LeaveRoomProgressDialog
import io.element.android.features.lockscreen.impl.decoy.TeamChatDecoyHomeView
import io.element.android.features.messages.impl.messagecomposer.DisabledComposerView
import io.element.android.features.messages.impl.timeline.components.event.TimelineItemLegacyCallInviteView
import io.element.android.features.networkmonitor.api.ui.ConnectivityIndicator__orJrPs
import io.element.android.features.roomdirectory.impl.root.LoadMoreIndicator
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditing
import io.element.android.libraries.designsystem.components.preferences.PreferenceDivider
import io.element.android.libraries.designsystem.teamchat.TeamChatBadgeDot
import io.element.android.libraries.designsystem.teamchat.TeamChatEncryptedPill
import io.element.android.libraries.designsystem.teamchat.TeamChatRowChevron
import io.element.android.libraries.designsystem.teamchat.TeamChatVpnHelpContent
import io.element.android.libraries.designsystem.theme.components.BottomSheetDragHandle
import io.element.android.libraries.designsystem.theme.components.HorizontalFloatingToolbarSeparator
import io.element.android.libraries.designsystem.theme.components.TeamChatSheetDragHandle

/**
 * The modifier and id are fixed at construction, so every invoke on one instance repeats the same
 * call.
 */
class `TimePickerKt$$ExternalSyntheticLambda35`(
    @JvmField val `f$0`: Modifier,
    changed: Int,
    // Selects which modifier-only composable this shared lambda class calls.
    @JvmField val `$r8$classId`: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composerArg: Any?, changed: Any?): Any? {
        val classId = `$r8$classId`
        val unit = Unit
        // Every branch receives this same modifier; it is the only captured value.
        val modifier = `f$0`
        // The cast happens before the when, so a composer of another type fails the same way for
        // every id, before any composable runs.
        val composer = composerArg as GapComposer
        when (classId) {
            0 -> {
                DisplaySeparator(modifier, composer, updateChangedFlags(1))
                return unit
            }
            1 -> {
                ChooseChatPlaceholder(modifier, composer, updateChangedFlags(1))
                return unit
            }
            2 -> {
                RoomSummaryPlaceholderRow(modifier, composer, updateChangedFlags(1))
                return unit
            }
            3 -> {
                IsKnockedLoadedContent(modifier, composer, updateChangedFlags(1))
                return unit
            }
            4 -> {
                UnknownRoomContent(modifier, composer, updateChangedFlags(1))
                return unit
            }
            5 -> {
                // Some targets are reached through a qualifying name such as zzmn, while the rest
                // are called directly; both kinds take the same modifier, composer and mask.
                zzmn.KnockRequestsEmptyList(modifier, composer, updateChangedFlags(1))
                return unit
            }
            6 -> {
                LeaveRoomProgressDialog(modifier, composer, updateChangedFlags(1))
                return unit
            }
            7 -> {
                zzne.TeamChatLockVisual(modifier, composer, updateChangedFlags(1))
                return unit
            }
            8 -> {
                TeamChatDecoyHomeView(modifier, composer, updateChangedFlags(1))
                return unit
            }
            9 -> {
                zzoh.CantSendMessageBanner(modifier, composer, updateChangedFlags(1))
                return unit
            }
            10 -> {
                // One of four branches that pass 7 instead of 1 to updateChangedFlags; the others
                // are ids 15, 16 and 23.
                DisabledComposerView(modifier, composer, updateChangedFlags(7))
                return unit
            }
            11 -> {
                zzpk.PinnedMessagesListEmpty(modifier, composer, updateChangedFlags(1))
                return unit
            }
            12 -> {
                TimelineItemLegacyCallInviteView(modifier, composer, updateChangedFlags(1))
                return unit
            }
            13 -> {
                zzpt.TimelineItemReadMarkerView(modifier, composer, updateChangedFlags(1))
                return unit
            }
            14 -> {
                zzpu.TeamChatEncryptedChatStartCard(modifier, composer, updateChangedFlags(1))
                return unit
            }
            15 -> {
                // Like id 10, this branch passes 7.
                ConnectivityIndicator__orJrPs(modifier, composer, updateChangedFlags(7))
                return unit
            }
            16 -> {
                LoadMoreIndicator(modifier, composer, updateChangedFlags(7))
                return unit
            }
            17 -> {
                TeamChatNoteEditing.MissingNote(modifier, composer, updateChangedFlags(1))
                return unit
            }
            18 -> {
                zzcc.BetaLabel(modifier, composer, updateChangedFlags(1))
                return unit
            }
            19 -> {
                zzcf.LoadingButtonAtom(modifier, composer, updateChangedFlags(1))
                return unit
            }
            20 -> {
                PreferenceDivider(modifier, composer, updateChangedFlags(1))
                return unit
            }
            21 -> {
                TeamChatVpnHelpContent(modifier, composer, updateChangedFlags(1))
                return unit
            }
            22 -> {
                TeamChatRowChevron(modifier, composer, updateChangedFlags(1))
                return unit
            }
            23 -> {
                // The last branch passing 7; every later id passes 1.
                TeamChatBadgeDot(modifier, composer, updateChangedFlags(7))
                return unit
            }
            24 -> {
                TeamChatEncryptedPill(modifier, composer, updateChangedFlags(1))
                return unit
            }
            25 -> {
                BottomSheetDragHandle(modifier, composer, updateChangedFlags(1))
                return unit
            }
            26 -> {
                HorizontalFloatingToolbarSeparator(modifier, composer, updateChangedFlags(1))
                return unit
            }
            27 -> {
                TeamChatSheetDragHandle(modifier, composer, updateChangedFlags(1))
                return unit
            }
            28 -> {
                zzrq.ReplyToNotFoundContent(modifier, composer, updateChangedFlags(1))
                return unit
            }
            else -> {
                // Id 29 and any id outside 0 to 28 fall through to this call, so an unexpected id
                // still renders this content instead of failing.
                zzrq.ReplyToInvalidContent(modifier, composer, updateChangedFlags(1))
                return unit
            }
        }
    }
}
