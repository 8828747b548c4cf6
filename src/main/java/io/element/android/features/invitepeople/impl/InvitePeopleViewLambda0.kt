/*
 * Supplies three composable bodies for the invite screen, selected by kind. Kind 0 re-enters
 * InvitePeopleView through zzet with the state. Kind 1 draws the full-width Finish button. Any
 * other kind lists every suggestion as a checkable user row. The button's click sends SendInvites
 * through InvitePeopleViewLambda4 kind 1. Each row's toggle callback is built from
 * HomeFlowNode$$ExternalSyntheticLambda13 with the state and that user. Callbacks sit in
 * remembered slots and are rebuilt only when the state or user instance changes or the slot is
 * empty.
 */
package io.element.android.features.invitepeople.impl

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.google.android.gms.internal.mlkit_translate.zzet
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzru
import io.element.android.features.home.impl.`HomeFlowNode$$ExternalSyntheticLambda13`
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.teamchat.TeamChatDividerInset
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.matrix.api.core.TeamChatDisplayKt
import io.element.android.libraries.matrix.ui.components.CheckableUserRowData
import io.element.android.libraries.matrix.ui.components.UserRowKt
import kotlin.sequences.SequencesKt__SequenceBuilderKt

class InvitePeopleViewLambda0(
    @JvmField val state: DefaultInvitePeopleState,
    @JvmField val kind: Int,
    // Only tells this constructor apart from the two-argument one.
    @Suppress("UNUSED_PARAMETER") marker: Byte,
) : Function2<Any?, Any?, Any> {
    // The two-argument form always selects the first variant.
    constructor(state: DefaultInvitePeopleState, @Suppress("UNUSED_PARAMETER") unusedKind: Int) : this(state, 0, 0)

    override fun invoke(p1: Any?, p2: Any?): Any = when (kind) {
        0 -> {
            // p2 is ignored here, and the changed flags passed on are always
            // updateChangedFlags(49).
            zzet.InvitePeopleView(state, p1 as GapComposer, EffectsKt.updateChangedFlags(49))
            Unit
        }

        1 -> {
            p1 as GapComposer
            p2 as Int
            // The body is skipped only when the low two flag bits equal 2 and the 1 bit is clear;
            // p2 = 0 always runs it.
            if (p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
                val label = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_finish, p1)
                val enabled = state.canInvite
                val modifier0 = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        top = 8.dp,
                        end = 16.dp,
                        bottom = 16.dp,
                    )
                // The click lambda is cached in the composition. A new state instance or an empty
                // slot builds a fresh InvitePeopleViewLambda4(state, 1), so the button sends to
                // the current state's sink.
                val invalid = p1.changedInstance(state)
                var value = p1.rememberedValue()
                if (invalid || value === Composer.Empty) {
                    value = InvitePeopleViewLambda4(state, 1)
                    p1.updateRememberedValue(value)
                }
                TeamChatHeroKt.TeamChatPrimaryButton(
                    label,
                    value as Function0<*>,
                    modifier0,
                    enabled,
                    false,
                    false,
                    null,
                    p1,
                    0,
                    112,
                )
            } else {
                p1.skipToGroupEnd()
            }
            Unit
        }

        else -> {
            p1 as GapComposer
            p2 as Int
            if (p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
                // Draws one row per suggestion, in list order; an empty suggestions list draws
                // nothing but still counts as executed.
                for (user in state.suggestions) {
                    // Tags each row with a TeamChatDividerInset of 68 dp through layoutId, for the
                    // enclosing layout to read.
                    val modifier0 = Modifier.layoutId(TeamChatDividerInset(68.dp))
                    val elevated = false
                    val isChecked = user.isSelected
                    val matrixUser = user.matrixUser
                    // Each row's toggle callback is remembered in its own slot. It is rebuilt when
                    // either the state or that suggestion instance changes.
                    val invalid = p1.changedInstance(state)
                    val userChanged = p1.changedInstance(user)
                    var value1 = p1.rememberedValue()
                    if (invalid || userChanged || value1 === Composer.Empty) {
                        value1 = `HomeFlowNode$$ExternalSyntheticLambda13`(8, state, user)
                        p1.updateRememberedValue(value1)
                    }
                    // The avatar, best name and displayed user id are resolved up front into
                    // CheckableUserRowData.Resolved, so the row receives ready values.
                    val avatarData = zzru.getAvatarData(matrixUser, AvatarSize.UserListItem)
                    val name = zzru.getBestName(matrixUser)
                    val displayedId = TeamChatDisplayKt.displayValue_gv_vgKQ(matrixUser.userId)
                    val element = CheckableUserRowData.Resolved(
                        avatarData,
                        name,
                        displayedId,
                    )
                    UserRowKt.CheckableUserRow(
                        isChecked,
                        value1 as Function1<*, *>,
                        element,
                        modifier0,
                        elevated,
                        p1,
                        3072,
                        16,
                    )
                }
            } else {
                p1.skipToGroupEnd()
            }
            Unit
        }
    }
}
