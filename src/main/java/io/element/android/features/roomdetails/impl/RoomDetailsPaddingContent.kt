/*
 * Lays out the scrollable body of the room details screen inside the padding values it receives.
 * One column node holds the caller's content, a room or DM header, the encryption and public
 * badges, the main actions, and a grouped list whose sections come from RoomDetailsColumnContent.
 * Every part reads the same RoomDetailsState. The constructor callbacks go either to
 * MainActionsSection or, in new positions, to RoomDetailsColumnContent. Header actions are kept in
 * the composer's remembered slots and rebuilt only when their keys change. A room type other than
 * Room or Dm, or a missing applier, stops composition with an exception.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.`MenuKt$$ExternalSyntheticLambda5`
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
import androidx.compose.ui.graphics.BrushKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import io.element.android.features.space.impl.root.`SpaceViewKt$$ExternalSyntheticLambda44`
import io.element.android.features.space.impl.root.`SpaceViewKt$$ExternalSyntheticLambda5`
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.teamchat.TeamChatLastSeen
import kotlinx.collections.immutable.ImmutableList

/**
 * backgroundColor is passed straight to the background modifier. function takes two arguments.
 * stateHolder is both wrapped for the main actions and handed to RoomDetailsColumnContent as its
 * callback4State.
 */
class RoomDetailsPaddingContent(
    private val backgroundColor: Long,
    private val scrollState: ScrollState,
    private val content: ComposableLambdaImpl,
    private val state: RoomDetailsState,
    private val function: (Any?, Any?) -> Unit,
    private val callback5: () -> Unit,
    private val callback6: () -> Unit,
    private val callback7: (Any?) -> Unit,
    private val stateHolder: MutableState<Any?>,
    private val callback9: () -> Unit,
    private val callback10: () -> Unit,
    private val callback11: () -> Unit,
    private val callback12: () -> Unit,
    private val callback13: () -> Unit,
    private val callback14: () -> Unit,
    private val callback15: () -> Unit,
    private val callback16: () -> Unit,
    private val callback17: () -> Unit,
    private val callback18: (Any?) -> Unit,
    private val callback19: (Any?) -> Unit,
    private val callback20: (Any?) -> Unit,
    private val callback21: () -> Unit
) : (PaddingValues, GapComposer, Int) -> Unit {
    override fun invoke(values: PaddingValues, composer: GapComposer, intValue: Int) {
        var i: Int = intValue
        // The bits under mask 6 describe whether values changed. When the caller left them 0, the
        // composer is asked, and 4 (changed) or 2 (same) is added.
        if ((intValue and 6) == 0) {
            i = intValue or (if (composer.changed(values)) 4 else 2)
        }
        // Under mask 19, only an unforced call with unchanged values and bit 4 set gives false and
        // allows a skip. For example, intValue 16 with the same values becomes 18 and may skip,
        // while changed values make it 20, which runs.
        if (!composer.shouldExecute((i and 19) != 18, i and 1)) {
            composer.skipToGroupEnd()
            return
        }
        // Children are stacked from the top and aligned to the start.
        val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
            OffsetKt.Top,
            Alignment.Companion.Start,
            composer,
            0
        )
        val composeModifier: Modifier.Companion = Modifier.Companion
        val modifier: Modifier = SizeKt.fillMaxSize(composeModifier, 1f)
        val shape = BrushKt.RectangleShape
        // Modifier order matters here. The background covers the full size before the insets
        // padding, so it also fills the padded area. The insets in values are then consumed, so
        // nested content does not apply them again. Scrolling works inside that padding, and the
        // final 24 of bottom padding sits inside the scrolled content, adding space after the last
        // item.
        val paddingModifier: Modifier = OffsetKt.`padding_qDBjuR0$default`(
            ImageKt.`scroll$default`(
                OffsetKt.consumeWindowInsets(
                    OffsetKt.padding(
                        ImageKt.background_bw27NRU(
                            modifier,
                            backgroundColor,
                            shape
                        ), values
                    ),
                    values
                ),
                scrollState,
                true
            ),
            0f,
            0f,
            0f,
            24f,
            7
        )
        // The key hash, composition locals and materialized modifier are read before the node is
        // emitted, because Updater writes them into that node below.
        val currentCompositeKeyHash = composer.compositeKeyHashCode.hashCode()
        val localMap = composer.currentCompositionLocalScope()
        val modifier2: Modifier = ZIndexModifierKt.materializeModifier(
            composer,
            paddingModifier
        )
        val applier = composer.applier
        if (applier != null) {
            // Emit the column node and apply its measure policy, locals, key hash and modifier
            composer.startReusableNode()
            // A new LayoutNode is created when inserting for the first time. On recomposition the
            // existing node is reused, and set_impl writes only values that differ.
            if (composer.inserting) {
                composer.createNode(LayoutNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, columnMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
            Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            Updater.set_impl(composer, currentCompositeKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
            Updater.reconcile_impl(composer)
            Updater.set_impl(composer, modifier2, ComposeUiNode.Companion.SetModifier)
            // The caller's content comes first inside the column, above the header.
            content.invoke(composer, 0)
            // Room is matched by equality and Dm by a type check. Only the Dm type carries
            // otherMember.
            if (state.roomType == RoomDetailsType.Room) {
                composer.startReplaceGroup(1131836313)
                val roomAvatarUrl: String? = state.roomAvatarUrl
                val roomId: String = state.roomId
                val roomName: String? = state.roomName
                val roomAlias: String? = state.roomAlias
                val memberCount: Long = state.memberCount
                val heroes: ImmutableList<RoomMember> = state.heroes
                val isTombstoned: Boolean = state.isTombstoned
                val disappearingMessagesLifetime: Long? = state.disappearingMessagesLifetime
                // The room header's first action captures both function and state, so it is
                // rebuilt when either changes. The second action is keyed on state alone.
                // Otherwise both stay the same objects across recompositions.
                val changed: Boolean = composer.changed(function) or composer.changedInstance(state)
                var rememberedValue: Any? = composer.rememberedValue()
                if (changed || rememberedValue == Composer.Companion.Empty) {
                    rememberedValue = `SpaceViewKt$$ExternalSyntheticLambda5`(12, function, state)
                    composer.updateRememberedValue(rememberedValue)
                }
                val headerAction: (Any?) -> Unit = rememberedValue as (Any?) -> Unit
                val changedInstance3 = composer.changedInstance(state)
                var rememberedValue2 = composer.rememberedValue()
                if (changedInstance3 || rememberedValue2 == Composer.Companion.Empty) {
                    rememberedValue2 = `RoomDetailsViewKt$$ExternalSyntheticLambda8`(state, 0)
                    composer.updateRememberedValue(rememberedValue2)
                }
                RoomDetailsViewKt.RoomHeaderSection_7sSEIdM(
                    roomAvatarUrl,
                    roomId,
                    roomName,
                    roomAlias,
                    memberCount,
                    heroes,
                    isTombstoned,
                    disappearingMessagesLifetime,
                    headerAction,
                    rememberedValue2 as (Any?) -> Unit,
                    composer,
                    0
                )
                composer.end(false)
            } else {
                if (state.roomType is RoomDetailsType.Dm) {
                    composer.startReplaceGroup(1132729609)
                    // The DM header takes the member from the Dm type itself, not from
                    // dmOtherMemberDetailsState.
                    val otherMember: RoomMember = (state.roomType as RoomDetailsType.Dm).otherMember
                    val roomName: String? = state.roomName
                    val isTombstoned2: Boolean = state.isTombstoned
                    val disappearingMessagesLifetime: Long? = state.disappearingMessagesLifetime
                    val dmUserLastSeen: TeamChatLastSeen.Value? = state.dmUserLastSeen
                    // Unlike the room header, this action is keyed on function only, because the
                    // lambda built below captures function but not state.
                    val changed: Boolean = composer.changed(function)
                    var rememberedValue3: Any? = composer.rememberedValue()
                    if (changed || rememberedValue3 == Composer.Companion.Empty) {
                        rememberedValue3 = `MenuKt$$ExternalSyntheticLambda5`(function, 12, 0.toByte())
                        composer.updateRememberedValue(rememberedValue3)
                    }
                    val headerAction: (Any?, Any?) -> Unit = rememberedValue3 as (Any?, Any?) -> Unit
                    val changedInstance4 = composer.changedInstance(state)
                    var rememberedValue4 = composer.rememberedValue()
                    if (changedInstance4 || rememberedValue4 == Composer.Companion.Empty) {
                        rememberedValue4 = `RoomDetailsViewKt$$ExternalSyntheticLambda8`(state, 1)
                        composer.updateRememberedValue(rememberedValue4)
                    }
                    // DmHeaderSection also receives the last-seen value, and null for its eighth
                    // argument.
                    RoomDetailsViewKt.DmHeaderSection(
                        otherMember,
                        roomName,
                        isTombstoned2,
                        disappearingMessagesLifetime,
                        dmUserLastSeen,
                        headerAction,
                        rememberedValue4 as (Any?) -> Unit,
                        null,
                        composer,
                        0
                    )
                    composer.end(false)
                } else {
                    // Room details are only shown for a room or a DM
                    composer.startReplaceGroup(313604304)
                    composer.end(false)
                    throw NoWhenBranchMatchedException()
                }
            }
            // The badges are centred horizontally with 14 of top padding and are followed by a
            // spacer 24 high.
            RoomDetailsViewKt.BadgeList(
                state.isEncrypted,
                state.isPublic,
                OffsetKt.`padding_qDBjuR0$default`(
                    HorizontalAlignElement(Alignment.Companion.CenterHorizontally),
                    0.0f,
                    14.0f,
                    0.0f,
                    0.0f,
                    13
                ),
                composer,
                0
            )
            OffsetKt.Spacer(
                composer,
                SizeKt.height_3ABfNKs(
                    composeModifier,
                    24.0f
                )
            )
            // This value is remembered with no keys. It is built on first composition from the
            // stateHolder captured then, and reused unchanged on every later recomposition of this
            // group.
            var rememberedValue5 = composer.rememberedValue()
            if (rememberedValue5 == Composer.Companion.Empty) {
                rememberedValue5 = `SpaceViewKt$$ExternalSyntheticLambda44`(stateHolder, 11)
                composer.updateRememberedValue(rememberedValue5)
            }
            // callback6 is also handed to RoomDetailsColumnContent, so MainActionsSection and the
            // DM member section call the same function.
            RoomDetailsViewKt.MainActionsSection(
                state,
                callback5,
                callback6,
                callback7,
                rememberedValue5 as () -> Unit,
                composer,
                24584
            )
            val listModifier: Modifier = OffsetKt.`padding_qDBjuR0$default`(
                composeModifier,
                0.0f,
                8.0f,
                0.0f,
                0.0f,
                13
            )
            // The callbacks move into new positions in RoomDetailsColumnContent. callback9 becomes
            // onOtherAction, and callback10 to callback17 fill its callback2 to callback10 slots
            // around stateHolder. callback18 becomes its callback11, callback6 fills callback12
            // again, and callback19 to callback21 become callback13 to callback15.
            val composableLambda = Expect_jvmKt.rememberComposableLambda(
                758546687,
                true,
                RoomDetailsColumnContent(
                    state,
                    callback9,
                    callback10,
                    callback11,
                    stateHolder,
                    callback12,
                    callback13,
                    callback14,
                    callback15,
                    callback16,
                    callback17,
                    callback18,
                    callback6,
                    callback19,
                    callback20,
                    callback21
                ),
                composer
            )
            // The grouped list has 8 of top padding and hosts every section drawn by
            // RoomDetailsColumnContent.
            TeamChatHeroKt.TeamChatGroupedList(
                listModifier,
                composableLambda,
                composer,
                54,
                0
            )
            // end(true) closes the node opened by startReusableNode.
            composer.end(true)
        } else {
            // Without an applier there is no node tree to emit into, so invalidApplier is called
            // and a NullPointerException ends composition.
            EffectsKt.invalidApplier()
            throw NullPointerException()
        }
    }
}
