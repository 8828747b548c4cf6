/*
 * Renders the grouped sections of the room or DM details column from one RoomDetailsState, in a
 * fixed order: the topic when one exists, then two sections that always appear, then a room-only
 * or DM-only block, an edit section, other actions and debug info. The constructor captures the
 * state and all callbacks, and invoke passes each callback into the section lambda that uses it.
 * Every conditional opens a replace group with its own key, even when it emits nothing, so the
 * group layout stays the same whichever branch runs. A room type that is neither Room nor Dm ends
 * composition with NoWhenBranchMatchedException.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.material3.`DatePickerKt$$ExternalSyntheticLambda40`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Expect_jvmKt
import app.teamchat.android.R
import io.element.android.features.home.impl.`HomeFlowNode$$ExternalSyntheticLambda10`
import io.element.android.features.space.impl.root.`SpaceViewKt$$ExternalSyntheticLambda12`
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import org.maplibre.compose.overlay.`AttributionKt$$ExternalSyntheticLambda10`

/**
 * Used as a composable lambda over a column scope. callback4State is a MutableState that is handed
 * to the first grouped section, not a function. callback11, callback13 and callback14 take one
 * argument, while the other callbacks take none.
 */
class RoomDetailsColumnContent(
    private val state: RoomDetailsState,
    private val onOtherAction: () -> Unit,
    private val callback2: () -> Unit,
    private val callback3: () -> Unit,
    private val callback4State: MutableState<Any?>,
    private val callback5: () -> Unit,
    private val callback6: () -> Unit,
    private val callback7: () -> Unit,
    private val callback8: () -> Unit,
    private val callback9: () -> Unit,
    private val callback10: () -> Unit,
    private val callback11: (Any?) -> Unit,
    private val callback12: () -> Unit,
    private val callback13: (Any?) -> Unit,
    private val callback14: (Any?) -> Unit,
    private val callback15: () -> Unit,
) : (ColumnScopeInstance, GapComposer, Int) -> Unit {
    override fun invoke(instance: ColumnScopeInstance, composer: GapComposer, intValue: Int) {
        val i: Int = intValue
        // Bit 0 forces execution, and the first argument is true unless the bits under mask 17
        // equal exactly 16. For example, intValue 16 gives false and lets shouldExecute skip,
        // while 17 or 0 give true. On a skip, skipToGroupEnd keeps this group's previous output.
        if (!composer.shouldExecute((i and 17) != 16, i and 1)) {
            composer.skipToGroupEnd()
            return
        }
        val state2 = state
        // Topic and type are read once and reused below: the topic is checked again for
        // canAddTopic, and the type decides isRoom.
        val topic: RoomTopicState = state2.roomTopic
        val type: RoomDetailsType = state2.roomType
        // Only an ExistingTopic shows the topic section. Any other RoomTopicState, including
        // CanAddTopic, opens an empty group under a different key.
        if (topic is RoomTopicState.ExistingTopic) {
            composer.startReplaceGroup(2041481168)
            RoomDetailsViewKt.TopicSection(topic.topic, composer, 0)
            composer.end(false)
        } else {
            composer.startReplaceGroup(2041560931)
            composer.end(false)
        }
        // The first section always appears. Its content lambda captures state2, callback2,
        // callback3 and callback4State with a trailing 4. The same lambda class is used again
        // below with a trailing 5.
        TeamChatHeroKt.TeamChatGroupedSection(
            null,
            null,
            null,
            Expect_jvmKt.rememberComposableLambda(
                -364807829, true,
                `AttributionKt$$ExternalSyntheticLambda10`(state2, callback2, callback3, callback4State, 4),
                composer
            ),
            composer,
            3072,
            7
        )
        // The second section always appears and is built from callback5, state2, callback6 and
        // callback7.
        TeamChatHeroKt.TeamChatGroupedSection(
            null,
            null,
            null,
            Expect_jvmKt.rememberComposableLambda(
                -471409694, true, `SpaceViewKt$$ExternalSyntheticLambda12`(callback5, state2, callback6, callback7), composer
            ),
            composer,
            3072,
            7
        )
        // isRoom is also used after the room/DM block to gate the security and privacy entry, so a
        // DM never gets that entry.
        val isRoom = type is RoomDetailsType.Room
        if (isRoom) {
            composer.startReplaceGroup(2044628722)
            // This section appears only for a room and is built from state2, callback8, callback9
            // and callback10.
            TeamChatHeroKt.TeamChatGroupedSection(
                null,
                null,
                null,
                Expect_jvmKt.rememberComposableLambda(
                    1556017379, true,
                    `AttributionKt$$ExternalSyntheticLambda10`(state2, callback8, callback9, callback10, 5),
                    composer
                ),
                composer,
                3072,
                7
            )
            composer.end(false)
        } else {
            if (type is RoomDetailsType.Dm) {
                composer.startReplaceGroup(2046020467)
                val dmOtherMember = state2.dmOtherMemberDetailsState
                val canInvite = state2.canInvite
                // The member section appears when the other member's details exist or inviting is
                // allowed. For example, a DM whose dmOtherMemberDetailsState is null and whose
                // canInvite is false shows only the nickname section below.
                if (dmOtherMember != null || canInvite) {
                    composer.startReplaceGroup(2046146854)
                    TeamChatHeroKt.TeamChatGroupedSection(
                        null,
                        null,
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            -2089002521, true, `HomeFlowNode$$ExternalSyntheticLambda10`(
                                dmOtherMember,
                                state2,
                                callback11,
                                callback12,
                                callback13,
                                19
                            ), composer
                        ),
                        composer,
                        3072,
                        7
                    )
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(2047527811)
                    composer.end(false)
                }
                // Every DM gets this section with the nickname footer string as its third
                // argument. Its final argument is 3 instead of the 7 used elsewhere, matching that
                // only this call supplies that argument.
                TeamChatHeroKt.TeamChatGroupedSection(
                    null,
                    null,
                    SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_nickname_footer, composer),
                    Expect_jvmKt.rememberComposableLambda(
                        1797565324, true, `RoomDetailsNode$$ExternalSyntheticLambda3`(6, state2), composer
                    ),
                    composer,
                    3072,
                    3
                )
                composer.end(false)
            } else {
                // Room details are only shown for a room or a DM
                composer.startReplaceGroup(-1180970137)
                // The empty group is closed before the throw, so its start and end stay paired.
                composer.end(false)
                throw NoWhenBranchMatchedException()
            }
        }
        // The edit section appears if any of canEdit, canAddTopic or showSecurityAndPrivacy holds.
        // For example, a DM with canEdit false and a CanAddTopic topic still shows it. For a DM,
        // showSecurityAndPrivacy stays false even when canShowSecurityAndPrivacy is true.
        val canAddTopic = topic is RoomTopicState.CanAddTopic
        val showSecurityAndPrivacy = isRoom && state2.canShowSecurityAndPrivacy
        if (!state2.canEdit && !canAddTopic && !showSecurityAndPrivacy) {
            composer.startReplaceGroup(2049833219)
            composer.end(false)
        } else {
            composer.startReplaceGroup(2048570465)
            TeamChatHeroKt.TeamChatGroupedSection(
                null,
                null,
                null,
                Expect_jvmKt.rememberComposableLambda(
                    1684339389, true, `DatePickerKt$$ExternalSyntheticLambda40`(
                        state2,
                        callback14,
                        canAddTopic,
                        showSecurityAndPrivacy,
                        callback15
                    ), composer
                ),
                composer,
                3072,
                7
            )
            composer.end(false)
        }
        val dmOtherMemberDetailsState = state2.dmOtherMemberDetailsState
        val canReportRoom = state2.canReportRoom
        // The leave action is cached in the composer's slot. It is rebuilt only when state2 is a
        // different instance or nothing is stored yet, so OtherActionsSection receives the same
        // function object across recompositions with the same state. Id 0 makes
        // RoomDetailsEventAction send LeaveRoom(true).
        val changedInstance = composer.changedInstance(state2)
        var onLeaveRoom = composer.rememberedValue()
        if (changedInstance || onLeaveRoom == Composer.Companion.Empty) {
            onLeaveRoom = RoomDetailsEventAction(state2, 0)
            composer.updateRememberedValue(onLeaveRoom)
        }
        // onOtherAction is passed through unchanged, together with the cached leave action and the
        // other member's details.
        RoomDetailsViewKt.OtherActionsSection(
            canReportRoom,
            onOtherAction,
            onLeaveRoom as () -> Unit,
            dmOtherMemberDetailsState,
            composer,
            4096
        )
        // The room id and version are shown only when showDebugInfo is set. Otherwise an empty
        // group keeps the group layout stable.
        if (state2.showDebugInfo) {
            composer.startReplaceGroup(2050242636)
            RoomDetailsViewKt.DebugInfoSection_IiQFgtg(
                state2.roomId,
                state2.roomVersion,
                composer,
                0
            )
            composer.end(false)
        } else {
            composer.startReplaceGroup(2050418499)
            composer.end(false)
        }
    }

}
