/*
 * Runs one of many small callbacks through a single two-argument function type, with the branch
 * picked by the classId given at construction. Most branches treat the pair as a composer and a
 * change mask, and either emit a small piece of UI or skip their group. That UI is an icon, a
 * text, a progress dialog, a shield, or a centered layout node holding a heading. Branch 0 logs a
 * node's lifecycle, and branch 15 saves a node's instance state while recording a readable
 * snapshot of its navigation state. Every branch returns Unit except branch 15, which returns the
 * saved-state map.
 */
package io.element.android.libraries.architecture

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleRegistry
import app.teamchat.android.R
import com.bumble.appyx.core.node.Node
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.appyx.buildNavModel
import io.element.android.libraries.architecture.appyx.buildNavStateMap
import io.element.android.libraries.architecture.appyx.lastCapturedNavState
import io.element.android.libraries.designsystem.components.async.AsyncIndicator
import io.element.android.libraries.designsystem.teamchat.TeamChatShieldSuccess
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import timber.log.Timber

/**
 * Branches 0 through 28 each have their own case, and any other classId, including a negative one,
 * falls to the final else, which renders a centered "Content" heading. Arguments must match the
 * branch chosen: a wrong type fails at the cast with a ClassCastException before anything is
 * emitted.
 */
class BaseFlowNodeLambda(private val classId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Both arguments arrive untyped, and each branch casts them itself. Composable branches expect
     * a GapComposer first and an Int change mask second, and they emit UI into that composer
     * rather than returning it.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // These four setters and the node factory are read on every call, whatever the branch.
        // Only the layout-node branches use them, in the fixed update sequence that follows node
        // creation.
        val setModifier: Function2<ComposeUiNode, Modifier, Unit> = ComposeUiNode.Companion.SetModifier
        val setCompositeKeyHash: Function2<ComposeUiNode, Int, Unit> = ComposeUiNode.Companion.SetCompositeKeyHash
        val setResolvedCompositionLocals: Function2<ComposeUiNode, CompositionLocalMap, Unit> = ComposeUiNode.Companion.SetResolvedCompositionLocals
        val setMeasurePolicy: Function2<ComposeUiNode, MeasurePolicy, Unit> = ComposeUiNode.Companion.SetMeasurePolicy
        // Used only while the composer is inserting, that is, composing this position for the
        // first time. On later passes the node already in the tree is reused through useNode
        // instead.
        val factory: Function0<ComposeUiNode> = LayoutNode.Companion.Constructor
        // Branches 1–7 and 9–14 draw a single widget. Branches 8, 16, 17, 19 and 23–26 emit
        // nothing. Branches 18, 20–22, 27, 28 and else build a centered layout node with one
        // heading inside.
        when (classId) {
            0 -> {
                // The first argument must still be a LifecycleRegistry for this cast to pass, even
                // though the registry that gets logged is read from the node.
                val registry = p1 as LifecycleRegistry
                val node = p2 as Node
                // BaseFlowNode instances are left out here. Any other Node has its own lifecycle
                // registry logged under its class's simple name.
                if (node !is BaseFlowNode) {
                    logLifecycle(node.nodeLifecycle.lifecycleRegistry, node.javaClass.simpleName)
                }
            }
            1 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // The first argument is (changed and 3) != 2. It is false only when the low two
                // bits are exactly 2. For example, changed = 2 or 6 gives false, while 0, 1 and 3
                // give true. The second argument is bit 0 alone, so changed = 3 passes 1 and
                // changed = 2 passes 0.
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // The close icon is fixed at 20dp and uses the secondary icon tint. Its
                    // content description comes from a string resource, so accessibility services
                    // announce it, unlike the decorative icons in branches 3, 5 and 7.
                    Icon(
                        imageVector = vectorResource(R.drawable.ic_compound_close, composer, 6),
                        contentDescription = stringResource(R.string.teamchat_notes_clear_search, composer, 0),
                        modifier = Modifier.size(20.dp),
                        tint = ElementTheme.colors.iconSecondary
                    )
                } else {
                    // Moves the composer past the content recorded on the previous pass, so the
                    // icon already on screen stays as it was without being rebuilt.
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // The verify action label uses the Text defaults for style and color.
                    Text(
                        text = stringResource(R.string.teamchat_profile_verify_action, composer, 0)
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // A null content description marks the icon as decorative, so accessibility
                    // services pass over it.
                    Icon(
                        imageVector = vectorResource(R.drawable.ic_compound_verified, composer, 6),
                        contentDescription = null,
                        tint = ElementTheme.colors.iconSecondary
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // The unblock label is plain Text with default styling. Only the block label
                    // in branch 6 gets the critical color.
                    Text(
                        text = stringResource(R.string.screen_dm_details_unblock_user, composer, 0)
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Same block glyph as branch 7, but with the secondary tint, so the two
                    // branches can pair with the unblock and block labels respectively.
                    Icon(
                        imageVector = vectorResource(R.drawable.ic_compound_block, composer, 6),
                        contentDescription = null,
                        tint = ElementTheme.colors.iconSecondary
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            6 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // The critical text color sets the block action apart from the neutral labels
                    // in the other branches.
                    Text(
                        text = stringResource(R.string.screen_dm_details_block_user, composer, 0),
                        color = ElementTheme.colors.textCriticalPrimary
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // The critical icon tint matches the critical label color in branch 6.
                    Icon(
                        imageVector = vectorResource(R.drawable.ic_compound_block, composer, 6),
                        contentDescription = null,
                        tint = ElementTheme.colors.iconCriticalPrimary
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            8 -> {
                val composer = p1 as GapComposer
                // `p2 as Int` both casts and smart-casts p2, so `p2 and 1` compiles without a
                // second cast. When the group must execute, nothing is emitted; otherwise the
                // group is skipped. Either way the slot produces no UI.
                if (!composer.shouldExecute(p2 as Int and 3 != 2, p2 and 1)) {
                    composer.skipToGroupEnd()
                }
            }
            9 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // The composer is passed to ProgressDialog explicitly, along with fixed
                    // changed and mask values for this call site. The message comes from a string
                    // resource resolved in the same composition.
                    AsyncIndicator.ProgressDialog(
                        message = stringResource(R.string.common_starting_chat, composer, 0),
                        composer = composer,
                        changed = 48,
                        mask = 0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            10 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Branches 10 and 11 are identical. Each emits the shield with the same
                    // composer and mask arguments, so changing one does not change the other.
                    TeamChatShieldSuccess(composer = composer, mask0 = 0, mask1 = 31)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            11 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    TeamChatShieldSuccess(composer = composer, mask0 = 0, mask1 = 31)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            12 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // The share icon keeps the default tint and has a spoken description taken
                    // from a string resource.
                    Icon(
                        imageVector = vectorResource(R.drawable.ic_compound_share_android, composer, 6),
                        contentDescription = stringResource(R.string.action_share, composer, 0)
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            13 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Same shape as branch 12, with the download glyph and the save description.
                    Icon(
                        imageVector = vectorResource(R.drawable.ic_compound_download, composer, 6),
                        contentDescription = stringResource(R.string.action_save, composer, 0)
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            14 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // The 16dp padding applies on all four sides of the literal text.
                    Text(
                        text = "..",
                        modifier = Modifier.padding(16.dp),
                        style = ElementTheme.typography.fontBodyMdMedium
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            15 -> {
                val saverScope = p1 as SaverScope
                val node = p2 as Node
                // rawValues is exactly what this branch returns. Whatever the saver persists is
                // the node's own state, and the edits below go only to a copy.
                val rawValues = node.saveInstanceState(saverScope)
                // Debug snapshot of the navigation state; the saved state itself is returned unchanged.
                val mutableMap = rawValues.toMutableMap()
                // ChildrenState is added first, so the nav-model rebuilds below run against a map
                // that already holds it. buildNavStateMap reads the copy, not rawValues.
                mutableMap["ChildrenState"] = buildNavStateMap(mutableMap)
                // Each nav-model entry is rebuilt only when its key is present. A node with
                // neither model keeps its raw entries plus ChildrenState.
                if (mutableMap.containsKey("NavModel")) {
                    mutableMap["NavModel"] = buildNavModel(mutableMap, "NavModel")
                }
                // The key is the permanent nav model's fully qualified class name. A map holding
                // that model under any other key passes through without being rebuilt.
                if (mutableMap.containsKey("com.bumble.appyx.core.navigation.model.permanent.PermanentNavModel")) {
                    mutableMap["com.bumble.appyx.core.navigation.model.permanent.PermanentNavModel"] = buildNavModel(mutableMap, "com.bumble.appyx.core.navigation.model.permanent.PermanentNavModel")
                }
                // The message is built from the map's toString, so it shows the rebuilt entries
                // rather than the raw saved values.
                Timber.d("Saving nav state: $mutableMap")
                // Each save overwrites this value, so only the most recent snapshot is kept,
                // whichever node produced it.
                lastCapturedNavState = mutableMap.toString()
                // Returning here bypasses the shared `return Unit` at the end. This is the only
                // branch whose result is not Unit.
                return rawValues
            }
            16 -> {
                val composer = p1 as GapComposer
                // Same empty shape as branch 8. Branches 17, 19 and 23 through 26 repeat it
                // exactly.
                if (!composer.shouldExecute(p2 as Int and 3 != 2, p2 and 1)) {
                    composer.skipToGroupEnd()
                }
            }
            17 -> {
                val composer = p1 as GapComposer
                if (!composer.shouldExecute(p2 as Int and 3 != 2, p2 and 1)) {
                    composer.skipToGroupEnd()
                }
            }
            18 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // fillMaxSize(1f) takes the full width and height. The other layout branches
                    // use fillMaxWidth, so only this one also fills vertically.
                    val modifier = Modifier.fillMaxSize(1f)
                    // Centers the child. Passing false means the incoming minimum constraints are
                    // not handed down to the child.
                    val measurePolicyResult = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    // The composite key hash is reduced to an Int here because the
                    // SetCompositeKeyHash setter takes an Int.
                    val compositeKeyHashCode = composer.compositeKeyHashCode.hashCode()
                    // The composition locals are captured before the node group opens, so the node
                    // receives the scope that is current at this position.
                    val scope = composer.currentCompositionLocalScope()
                    // The modifier is materialized against the composer, so any composition-local
                    // reads inside it resolve in this scope before it is set on the node.
                    val materialized = composer.materializeModifier(modifier)
                    // Node emission needs an applier, and invalidApplier is called when none is
                    // attached.
                    if (composer.applier == null) invalidApplier()
                    // Opens a reusable node group. It must be closed by end(true) after the child
                    // content, or the composer's group structure becomes unbalanced.
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(factory) else composer.useNode()
                    // Each set records the value in the slot table. It applies the setter when
                    // inserting or when the value differs from the one stored on the previous
                    // pass, so unchanged properties are not reapplied.
                    Updater.set_impl(composer, measurePolicyResult, setMeasurePolicy)
                    Updater.set_impl(composer, scope, setResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    // The modifier is set last, after the measure policy, locals and key hash are
                    // in place on the node.
                    Updater.set_impl(composer, materialized, setModifier)
                    // This Text is emitted between startReusableNode and end(true), so it becomes
                    // the single child of the layout node created above.
                    Text(
                        text = "Content",
                        style = ElementTheme.typography.fontHeadingXlBold
                    )
                    // Closes the node group opened by startReusableNode. The true argument marks
                    // it as a node group rather than a plain group.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            19 -> {
                val composer = p1 as GapComposer
                if (!composer.shouldExecute(p2 as Int and 3 != 2, p2 and 1)) {
                    composer.skipToGroupEnd()
                }
            }
            20 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // fillMaxWidth(1f) spans the full width and lets the height wrap the heading.
                    val modifier = Modifier.fillMaxWidth(1f)
                    val measurePolicyResult = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compositeKeyHashCode = composer.compositeKeyHashCode.hashCode()
                    val scope = composer.currentCompositionLocalScope()
                    val materialized = composer.materializeModifier(modifier)
                    if (composer.applier == null) invalidApplier()
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(factory) else composer.useNode()
                    Updater.set_impl(composer, measurePolicyResult, setMeasurePolicy)
                    Updater.set_impl(composer, scope, setResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, setModifier)
                    Text(
                        text = "Header",
                        style = ElementTheme.typography.fontHeadingXlBold
                    )
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            21 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Identical to branch 28 apart from position, with a "Footer" heading in a
                    // full-width centered node.
                    val modifier = Modifier.fillMaxWidth(1f)
                    val measurePolicyResult = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compositeKeyHashCode = composer.compositeKeyHashCode.hashCode()
                    val scope = composer.currentCompositionLocalScope()
                    val materialized = composer.materializeModifier(modifier)
                    if (composer.applier == null) invalidApplier()
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(factory) else composer.useNode()
                    Updater.set_impl(composer, measurePolicyResult, setMeasurePolicy)
                    Updater.set_impl(composer, scope, setResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, setModifier)
                    Text(
                        text = "Footer",
                        style = ElementTheme.typography.fontHeadingXlBold
                    )
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            22 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Same full-width box as the else branch, with a "Content" heading.
                    val modifier = Modifier.fillMaxWidth(1f)
                    val measurePolicyResult = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compositeKeyHashCode = composer.compositeKeyHashCode.hashCode()
                    val scope = composer.currentCompositionLocalScope()
                    val materialized = composer.materializeModifier(modifier)
                    if (composer.applier == null) invalidApplier()
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(factory) else composer.useNode()
                    Updater.set_impl(composer, measurePolicyResult, setMeasurePolicy)
                    Updater.set_impl(composer, scope, setResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, setModifier)
                    Text(
                        text = "Content",
                        style = ElementTheme.typography.fontHeadingXlBold
                    )
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            23 -> {
                val composer = p1 as GapComposer
                if (!composer.shouldExecute(p2 as Int and 3 != 2, p2 and 1)) {
                    composer.skipToGroupEnd()
                }
            }
            24 -> {
                val composer = p1 as GapComposer
                if (!composer.shouldExecute(p2 as Int and 3 != 2, p2 and 1)) {
                    composer.skipToGroupEnd()
                }
            }
            25 -> {
                val composer = p1 as GapComposer
                if (!composer.shouldExecute(p2 as Int and 3 != 2, p2 and 1)) {
                    composer.skipToGroupEnd()
                }
            }
            26 -> {
                val composer = p1 as GapComposer
                if (!composer.shouldExecute(p2 as Int and 3 != 2, p2 and 1)) {
                    composer.skipToGroupEnd()
                }
            }
            27 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Duplicates branch 20, with a "Header" heading in a full-width centered node.
                    val modifier = Modifier.fillMaxWidth(1f)
                    val measurePolicyResult = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compositeKeyHashCode = composer.compositeKeyHashCode.hashCode()
                    val scope = composer.currentCompositionLocalScope()
                    val materialized = composer.materializeModifier(modifier)
                    if (composer.applier == null) invalidApplier()
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(factory) else composer.useNode()
                    Updater.set_impl(composer, measurePolicyResult, setMeasurePolicy)
                    Updater.set_impl(composer, scope, setResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, setModifier)
                    Text(
                        text = "Header",
                        style = ElementTheme.typography.fontHeadingXlBold
                    )
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            28 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    val modifier = Modifier.fillMaxWidth(1f)
                    val measurePolicyResult = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compositeKeyHashCode = composer.compositeKeyHashCode.hashCode()
                    val scope = composer.currentCompositionLocalScope()
                    val materialized = composer.materializeModifier(modifier)
                    if (composer.applier == null) invalidApplier()
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(factory) else composer.useNode()
                    Updater.set_impl(composer, measurePolicyResult, setMeasurePolicy)
                    Updater.set_impl(composer, scope, setResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, setModifier)
                    Text(
                        text = "Footer",
                        style = ElementTheme.typography.fontHeadingXlBold
                    )
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Reached by any classId outside 0–28, so an unexpected id still renders a
                // full-width "Content" heading instead of failing.
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    val modifier = Modifier.fillMaxWidth(1f)
                    val measurePolicyResult = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compositeKeyHashCode = composer.compositeKeyHashCode.hashCode()
                    val scope = composer.currentCompositionLocalScope()
                    val materialized = composer.materializeModifier(modifier)
                    if (composer.applier == null) invalidApplier()
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(factory) else composer.useNode()
                    Updater.set_impl(composer, measurePolicyResult, setMeasurePolicy)
                    Updater.set_impl(composer, scope, setResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, setModifier)
                    Text(
                        text = "Content",
                        style = ElementTheme.typography.fontHeadingXlBold
                    )
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Shared result for every branch but 15, including the skipped and empty composable
        // branches.
        return Unit
    }
}
