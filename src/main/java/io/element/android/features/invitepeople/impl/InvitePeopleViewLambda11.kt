/*
 * Provides two ColumnScope bodies over one item list and one click callback, selected by kind.
 * Kind 0 shows the selected-users strip only when the list is not empty, and otherwise leaves an
 * empty group. Any other kind builds a column padded above the navigation bar, holding a title, a
 * 16 dp spacer and the default avatar grid. Both kinds pass items and onItemClick through
 * unchanged.
 */
package io.element.android.features.invitepeople.impl

import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.theme.components.TextKt
import io.element.android.libraries.matrix.ui.components.UserRowKt
import kotlinx.collections.immutable.ImmutableList
import kotlin.sequences.SequencesKt__SequenceBuilderKt

class InvitePeopleViewLambda11(
    @JvmField val items: ImmutableList<*>,
    @JvmField val onItemClick: Function1<*, *>,
    @JvmField val kind: Int,
) : Function3<Any?, Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any = when (kind) {
        0 -> {
            p1 as ColumnScope
            p2 as GapComposer
            p3 as Int
            // The body is skipped only when the flags masked by 17 equal 16 and the 1 bit is
            // clear; p3 = 0 always runs it.
            if (p2.shouldExecute(p3 and 17 != 16, p3 and 1)) {
                // Each branch opens its own replace group with a distinct key. Switching between
                // empty and non-empty therefore replaces the group's content instead of reusing
                // it.
                if (!items.isEmpty()) {
                    p2.startReplaceGroup(-2144818505)
                    val modifier0 = Modifier.fillMaxWidth()
                    val contentPadding = PaddingValues(
                        start = 16.dp,
                        top = 16.dp,
                        end = 16.dp,
                        bottom = 16.dp,
                    )
                    UserRowKt.SelectedUsersRowList(
                        items,
                        onItemClick,
                        modifier0,
                        true,
                        null,
                        contentPadding,
                        p2,
                        200064,
                        16,
                    )
                    p2.end(false)
                } else {
                    // The empty branch still opens and closes a group, so the composer finds a
                    // group in this position either way.
                    p2.startReplaceGroup(-2144517278)
                    p2.end(false)
                }
            } else {
                p2.skipToGroupEnd()
            }
            Unit
        }

        else -> {
            p1 as ColumnScope
            p2 as GapComposer
            p3 as Int
            if (p2.shouldExecute(p3 and 17 != 16, p3 and 1)) {
                // The navigation bar inset comes first, then 24 dp at both sides, then another 24
                // dp at the bottom.
                val modifier0 = Modifier
                    .navigationBarsPadding()
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 24.dp)
                val verticalArrangement = OffsetKt.Top
                val horizontalAlignment = Alignment.Start
                // A top arrangement with start alignment gives a plain top-down column measure
                // policy.
                val measurePolicy = ColumnKt.columnMeasurePolicy(
                    verticalArrangement,
                    horizontalAlignment,
                    p2,
                    0,
                )
                // Emits the column's layout node directly on the composer.
                val compositeKeyHash = p2.compositeKeyHashCode.hashCode()
                val localMap = p2.currentCompositionLocalScope()
                val materializedModifier = ZIndexModifierKt.materializeModifier(p2, modifier0)
                // A node can only be emitted when an applier is present. Without one,
                // invalidApplier is called before any node work.
                if (p2.applier == null) {
                    EffectsKt.invalidApplier()
                }
                // While inserting, a fresh LayoutNode is created; on recomposition the existing
                // node is reused. The end(true) below closes this node group.
                p2.startReusableNode()
                if (p2.inserting) {
                    p2.createNode(LayoutNode.Constructor)
                } else {
                    p2.useNode()
                }
                // The measure policy, composition locals and key hash are set on the node before
                // the materialized modifier.
                Updater.set_impl(p2, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(p2, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                Updater.set_impl(p2, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                Updater.reconcile_impl(p2)
                Updater.set_impl(p2, materializedModifier, ComposeUiNode.SetModifier)
                val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_default_avatar_choose, p2)
                TextKt.Text_7emL0lc(
                    title,
                    null,
                    ElementTheme.getColors(p2).textPrimary,
                    null,
                    null,
                    0,
                    false,
                    0,
                    0,
                    null,
                    TypographyTokens.fontBodyLgMedium,
                    p2,
                    0,
                    0,
                    2042,
                )
                OffsetKt.Spacer(p2, Modifier.height(16.dp))
                // The grid receives the same items and onItemClick that this lambda holds.
                TeamChatHeroKt.TeamChatDefaultAvatarGrid(items, null, onItemClick, null, 0, false, p2, 48, 56)
                // end(true) closes the node group opened by startReusableNode, so the title,
                // spacer and grid become the column's children.
                p2.end(true)
            } else {
                p2.skipToGroupEnd()
            }
            Unit
        }
    }
}
