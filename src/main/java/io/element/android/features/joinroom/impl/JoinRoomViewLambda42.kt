/*
 * Draws one of four parts of a loaded room preview from a single captured ContentState.Loaded: the
 * title, the alias with an optional space visibility row, the topic, or the member count. Each
 * branch takes the composer from the second argument and an int of change flags from the third,
 * and ignores the first. It then either draws its part or skips to the end of its group. Every
 * conditional path opens its own replace group with a distinct key and closes it with end(false).
 * That way each path opens and closes the same number of groups.
 */
package io.element.android.features.joinroom.impl

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle

import app.teamchat.android.R

import com.google.android.gms.internal.mlkit_vision_document_scanner.zzcd
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzcj
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzck
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzlu

import io.element.android.libraries.matrix.api.core.TeamChatDisplayKt
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.spaces.SpaceRoomVisibility
import io.element.android.libraries.matrix.ui.components.UserRowKt

import kotlin.sequences.SequencesKt__SequenceBuilderKt

import kotlinx.collections.immutable.implementations.immutableList.SmallPersistentVector

// id selects which part of the loaded room preview this shared lambda class renders.
class JoinRoomViewLambda42(private val loaded: ContentState.Loaded, val id: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (id) {
            0 -> {
                val composer = p2 as GapComposer
                val intValue = p3 as Int
                // The first test is true unless the bits under 0x11 equal exactly 16: flags 16
                // give false, while 0 or 17 give true. When shouldExecute returns false, the body
                // is skipped via skipToGroupEnd.
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    val name = loaded.name
                    if (name != null) {
                        composer.startReplaceGroup(-642940066)
                        zzck.RoomPreviewTitleAtom_6ib9kFg(name, null, null, null, composer, 0, 14)
                        composer.end(false)
                    } else {
                        // A null name falls back to the common_no_room_name string, passed with
                        // FontStyle(1) where a real name passes null for that argument.
                        composer.startReplaceGroup(-642851871)
                        zzck.RoomPreviewTitleAtom_6ib9kFg(
                            SequencesKt__SequenceBuilderKt.stringResource(R.string.common_no_room_name, composer),
                            null,
                            FontStyle(1),
                            null,
                            composer,
                            0,
                            10
                        )
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            1 -> {
                val alias = loaded.alias
                val composer = p2 as GapComposer
                val intValue = p3 as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // The alias is passed through withoutTeamChatServerName before display. A null
                    // alias draws nothing but still opens and closes an empty group, so both paths
                    // produce one group.
                    if (alias != null) {
                        composer.startReplaceGroup(1042961574)
                        zzcd.CopiableTextAtom(
                            0,
                            composer,
                            null,
                            TeamChatDisplayKt.withoutTeamChatServerName(alias),
                            false
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1043059596)
                        composer.end(false)
                    }
                    // Only Space details add an 8-unit spacer and a visibility row. Any other
                    // details type gets an empty group.
                    if (loaded.details is LoadedDetails.Space) {
                        composer.startReplaceGroup(1043126060)
                        OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(Modifier.Companion, 8.0f))
                        val joinRule = loaded.joinRule
                        // Public maps to Public, and Restricted or KnockRestricted map to
                        // SpaceMembers. Every other value maps to Private. For example,
                        // KnockRestricted fails the middle test and reaches the final else.
                        val visibility = if (joinRule == JoinRule.Public) {
                            SpaceRoomVisibility.Public
                        } else if (joinRule !is JoinRule.Restricted && joinRule !is JoinRule.KnockRestricted) {
                            SpaceRoomVisibility.Private
                        } else {
                            SpaceRoomVisibility.SpaceMembers
                        }
                        UserRowKt.SpaceInfoRow(visibility, null, composer, 0)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1043279820)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            2 -> {
                val composer = p2 as GapComposer
                val intValue = p3 as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    val topic = loaded.topic
                    // A null topic becomes an empty string. The third argument is Int.MAX_VALUE
                    // when the status is CanJoin and 2 for every other authorisation status.
                    zzcj.RoomPreviewDescriptionAtom(
                        topic ?: "",
                        null,
                        if (loaded.joinAuthorisationStatus is JoinAuthorisationStatus.CanJoin) Int.MAX_VALUE else 2,
                        composer,
                        0,
                        2
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                // Any id other than 0, 1 or 2, negative values included, takes this member-count
                // branch.
                val composer = p2 as GapComposer
                val intValue = p3 as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // When showMemberCount is false, only an empty group is emitted. Otherwise an
                    // outer group wraps an inner group for the space or room variant, which is why
                    // two end(false) calls follow.
                    if (loaded.showMemberCount) {
                        composer.startReplaceGroup(1805702825)
                        // A null numberOfMembers is shown as 0. Spaces pass an empty member vector
                        // to SpaceMembersView, so only the count is supplied there.
                        val memberCount = loaded.numberOfMembers?.toInt() ?: 0
                        if (loaded.isSpace) {
                            composer.startReplaceGroup(1805816719)
                            UserRowKt.SpaceMembersView(SmallPersistentVector.EMPTY, memberCount, null, composer, 6, 4)
                            composer.end(false)
                        } else {
                            composer.startReplaceGroup(1805911889)
                            zzlu.MembersCountMolecule(memberCount, 0, 2, composer, null)
                            composer.end(false)
                        }
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1806010345)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
