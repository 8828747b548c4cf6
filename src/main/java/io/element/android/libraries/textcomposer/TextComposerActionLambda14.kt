/*
 * Emits one of three composable bodies, chosen by kind, for a slot that receives a scope, a
 * composer and a change mask. Each secondary constructor fixes kind and packs its callbacks and
 * state into first, second and third, and invoke casts them back. Kind 0 lays out a bottom-end row
 * with optional timer and sticker buttons. Kind 1 shows the room list menu items. Every other kind
 * shows a selected-users row whose background colour follows the list's scroll. Each branch puts
 * its optional content inside replace groups, and skips to the group end when shouldExecute
 * returns false.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.animation.SingleValueAnimationKt
import androidx.compose.animation.core.ArcSplineKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.`DatePickerKt$$ExternalSyntheticLambda56`
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.SnapshotStateKt__DerivedStateKt
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.BrushKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.Dp
import io.element.android.features.home.impl.components.HomeTopBarKt
import io.element.android.features.home.impl.spacefilters.SpaceFiltersState
import io.element.android.libraries.matrix.ui.components.UserRowKt
import kotlinx.collections.immutable.ImmutableList

/** Shared composable content callback; [kind] selects which content is emitted. */
class TextComposerActionLambda14 private constructor(
    val flag: Boolean,
    val first: Any?,
    val second: Any?,
    val flag1: Boolean,
    val third: Function<*>?,
    val kind: Int,
) : Function3<Any, Any, Any, Any> {

    /**
     * Kind 0. Either callback may be null, and a null callback leaves its button out.
     */
    constructor(
        flag: Boolean,
        onTimerClick: Function0<Unit>?,
        timerText: String,
        flag1: Boolean,
        onStickerClick: Function0<Unit>?,
    ) : this(flag, onTimerClick, timerText, flag1, onStickerClick, 0)

    /**
     * Kind 1. The arguments are stored out of order: function1 goes in first and is used as
     * onItemAction, state goes in second, and function goes in third and is used as
     * onMenuItemClick.
     */
    constructor(
        flag: Boolean,
        function: Function1<Any?, Unit>,
        flag1: Boolean,
        state: SpaceFiltersState,
        function1: Function0<Unit>,
    ) : this(flag, function1, state, flag1, function, 1)

    /**
     * Stores list as first, state as second and function as third, with kind 2, so invoke takes
     * the else branch.
     */
    constructor(
        flag: Boolean,
        flag1: Boolean,
        list: ImmutableList<*>,
        function: Function1<Any?, Unit>,
        state: LazyListState,
    ) : this(flag, list, state, flag1, function, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any, p2: Any, p3: Any): Any {
        when (kind) {
            0 -> {
                val onTimerClick = first as Function0<Unit>?
                val timerText = second as String
                val onStickerClick = third as Function0<Unit>?
                val scope = p1 as BoxScope
                val composer = p2 as GapComposer
                var changed = p3 as Int
                // When both bits under 0x6 are clear, the composer is asked whether scope changed,
                // and the code adds 0x4 if it did or 0x2 if it did not.
                if (changed and 0x6 == 0) {
                    changed = changed or if (composer.changed(scope)) 0x4 else 0x2
                }
                // The first argument is true unless the bits under 0x13 equal exactly 0x12. For
                // example, changed 0x2 masks to 0x2, so it is true.
                if (composer.shouldExecute(changed and 0x13 != 0x12, changed and 0x1)) {
                    val row = with(scope) { Modifier.align(Alignment.BottomEnd) }
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
                    val currentCompositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, row)
                    // A null applier runs invalidApplier and then throws a NullPointerException,
                    // so the node steps below never run without an applier.
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    // A new LayoutNode is created only while the composer is inserting; otherwise
                    // the existing node is reused. After that the measure policy, composition
                    // locals, key hash and modifier are written in that order.
                    if (composer.inserting) composer.createNode(LayoutNode.Constructor) else composer.useNode()
                    Updater.set_impl(composer, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, currentCompositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    // The timer button needs flag to be true and onTimerClick to be non-null;
                    // otherwise an empty replace group with its own key is opened and closed
                    // instead.
                    if (flag && onTimerClick != null) {
                        composer.startReplaceGroup(220284041)
                        TextComposerKt.MessageTimerButton(0, composer, null, timerText, onTimerClick)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(220395517)
                        composer.end(false)
                    }
                    // The sticker button follows the same pattern, gated on flag1 and a non-null
                    // onStickerClick.
                    if (flag1 && onStickerClick != null) {
                        composer.startReplaceGroup(220463438)
                        TextComposerKt.StickerButton(onStickerClick, null, composer, 0)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(220539357)
                        composer.end(false)
                    }
                    // Closes the node that startReusableNode opened above.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val onMenuItemClick = third as Function1<Any?, Unit>
                val spaceFiltersState = second as SpaceFiltersState
                val onItemAction = first as Function0<Unit>
                val rowScope = p1 as RowScope
                val composer = p2 as GapComposer
                var changed = p3 as Int
                if (changed and 0x6 == 0) {
                    changed = changed or if (composer.changed(rowScope)) 0x4 else 0x2
                }
                if (composer.shouldExecute(changed and 0x13 != 0x12, changed and 0x1)) {
                    // Menu items appear only when flag is true; flag1 is passed through as it is,
                    // and the argument after the state is always true.
                    if (flag) {
                        composer.startReplaceGroup(-1563306296)
                        // The mask passed on keeps only the bits of changed under 0xe, ORed with
                        // 0x6000.
                        HomeTopBarKt.RoomListMenuItems(
                            rowScope,
                            onMenuItemClick,
                            flag1,
                            spaceFiltersState,
                            true,
                            onItemAction,
                            composer,
                            changed and 0xe or 0x6000
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1562992049)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val participants = first as ImmutableList<*>
                val onUserRemove = third as Function1<Any?, Unit>
                val lazyListState = second as LazyListState
                // This branch never reads p1 and never adds a change check for it. Its skip test
                // compares the bits under 0x11 with 0x10 instead.
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 0x1)) {
                    // The row is shown only when flag and flag1 are both true and participants is
                    // not empty.
                    if (flag && flag1 && !participants.isEmpty()) {
                        composer.startReplaceGroup(-313581178)
                        // The derived elevation state is built once from lazyListState and stored
                        // in the composer. Later passes read back the stored object instead of
                        // Composer.Empty.
                        var it = composer.rememberedValue()
                        if (it == Composer.Empty) {
                            it = SnapshotStateKt__DerivedStateKt.derivedStateOf(
                                `DatePickerKt$$ExternalSyntheticLambda56`(lazyListState, 10)
                            )
                            composer.updateRememberedValue(it)
                        }
                        val bottomContentElevation = it as State<*>
                        // The surface colour is looked up for the current elevation value in the
                        // theme's colour scheme, and the next step animates it with a spring, so
                        // the background shifts as the list scrolls.
                        val colorAtElevation = ColorSchemeKt.surfaceColorAtElevation_3ABfNKs(
                            (composer.consume(MaterialThemeKt._localMaterialTheme) as MaterialTheme.Values).colorScheme,
                            (bottomContentElevation.value as Dp).value
                        )
                        val color = SingleValueAnimationKt.animateColorAsState_euL9pac(
                            colorAtElevation,
                            ArcSplineKt.`spring$default`(0.0f, 400.0f, null, 5),
                            null,
                            composer,
                            48,
                            12
                        )
                        // Padding is 16 on every side.
                        val padding = PaddingValuesImpl(16.0f, 16.0f, 16.0f, 16.0f)
                        // Removal calls go to onUserRemove, and the background modifier uses the
                        // animated colour with a rectangle shape.
                        UserRowKt.SelectedUsersRowList(
                            participants,
                            onUserRemove,
                            ImageKt.background_bw27NRU(Modifier, (color.value as Color).value, BrushKt.RectangleShape),
                            true,
                            null,
                            padding,
                            composer,
                            199680,
                            16
                        )
                        composer.end(false)
                    } else {
                        // If any of the three conditions fails, only an empty replace group is
                        // emitted.
                        composer.startReplaceGroup(-312525039)
                        composer.end(false)
                    }
                } else {
                    // When shouldExecute returns false, the whole group is skipped, so none of the
                    // remembered state or colour work runs.
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
