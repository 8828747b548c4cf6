/*
 * Builds the body of the poll-creation settings list from a shared CreatePollState, along with the
 * stepper shown inside one of its rows. With classId 0 it emits a column node holding a divider, a
 * row whose custom content is a second instance of this class with classId 1, a switch row and an
 * optional delete row. Each click callback is a CreatePollLambda0 bound to the same state and
 * stored in the composer's slot table, so it is rebuilt only when a different state instance
 * arrives. The classId 1 body reads the selection limits from that state and passes them, with two
 * more such callbacks, to MaxSelectionsStepper.
 */
package io.element.android.features.poll.impl.create

import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.designsystem.theme.components.ListItemStyle
import io.element.android.libraries.matrix.api.poll.PollKind
import kotlin.Unit

/**
 * Composable lambda bodies of the create poll screen; [classId] selects which body runs.
 */
class CreatePollLambda13(
    private val state: CreatePollState,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * p1 is the scope receiver and is never read. p2 must be the GapComposer and p3 the
     * changed-flags Int, otherwise the casts throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // The slot table returns this sentinel for a slot that has never been written. It is
        // compared by identity to decide when a callback must be created for the first time.
        val policy = Composer.Companion.Empty
        when (this.classId) {
            0 -> {
                val composer = p2 as GapComposer
                val changed = p3 as Int
                // The first argument is false only when the masked bits equal exactly 16, meaning
                // bit 4 is set and bit 0 is clear. For example, changed = 16 gives false, while 17
                // or 0 give true. When shouldExecute returns false, skipToGroupEnd keeps the
                // previous output.
                if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
                    val measurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val modifier = ZIndexModifierKt.materializeModifier(composer, Modifier)
                    // A node can be emitted only when the composer has an applier. Without one,
                    // invalidApplier is called and the thrown NullPointerException ends this
                    // composition.
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    // Opens the node group that end(true) closes after the last child, so every
                    // composable called between the two becomes a child of this column node.
                    composer.startReusableNode()
                    // While inserting, a new LayoutNode is created at this position. On
                    // recomposition, the node already recorded there is reused instead.
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    // Each setter writes to the node only when the value differs from the one
                    // recorded. The composite key hash is applied before reconcile_impl, and the
                    // modifier is applied after it.
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, keyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)
                    IconKt.HorizontalDivider_9IZ8Weo(null, 0.0f, 0L, composer, 0, 7)
                    // The row's custom content is a composable lambda remembered under a fixed
                    // key. It wraps classId 1 of this class with the same state, so the stepper is
                    // drawn inside this row.
                    IconKt.ListItem(
                        null,
                        null,
                        null,
                        ListItemContent.Custom(
                            Expect_jvmKt.rememberComposableLambda(
                                -709167692,
                                true,
                                CreatePollLambda13(
                                    this.state,
                                    1
                                ),
                                composer
                            )
                        ),
                        null,
                        false,
                        null,
                        `ComposableSingletons$CreatePollViewKt`.`_lambda$_870344495`,
                        composer,
                        100663296,
                        247
                    )
                    // The switch is on exactly when pollKind is PollKind.Undisclosed. Any other
                    // kind shows it off.
                    val switchContent = ListItemContent.Switch(
                        this.state.pollKind == PollKind.Undisclosed,
                        true
                    )
                    // changedInstance compares the state object by identity. A new CreatePollState
                    // instance therefore replaces the stored toggle callback, while the same
                    // instance reuses it.
                    val changedInstance = composer.changedInstance(this.state)
                    var rememberedToggle = composer.rememberedValue()
                    if (changedInstance || rememberedToggle === policy) {
                        rememberedToggle = CreatePollLambda0(this.state, 2)
                        composer.updateRememberedValue(rememberedToggle)
                    }
                    val onToggleClick = rememberedToggle as () -> Unit
                    IconKt.ListItem(
                        null,
                        `ComposableSingletons$CreatePollViewKt`.`lambda$1362980033`,
                        null,
                        switchContent,
                        null,
                        false,
                        onToggleClick,
                        `ComposableSingletons$CreatePollViewKt`.`lambda$1491967304`,
                        composer,
                        100663344,
                        117
                    )
                    // The delete row exists only while canDelete is true. Each branch opens a
                    // replace group with its own key, so the slot table keeps the two shapes apart
                    // when canDelete flips between recompositions.
                    if (this.state.canDelete) {
                        composer.startReplaceGroup(-1754327039)
                        val changedInstanceForDelete = composer.changedInstance(this.state)
                        var rememberedDelete = composer.rememberedValue()
                        if (changedInstanceForDelete || rememberedDelete === policy) {
                            rememberedDelete = CreatePollLambda0(this.state, 3)
                            composer.updateRememberedValue(rememberedDelete)
                        }
                        val onDeleteClick = rememberedDelete as () -> Unit
                        IconKt.ListItem(
                            null,
                            null,
                            null,
                            null,
                            ListItemStyle.Destructive,
                            false,
                            onDeleteClick,
                            `ComposableSingletons$CreatePollViewKt`.`lambda$368629868`,
                            composer,
                            100687872,
                            111
                        )
                        composer.end(false)
                    } else {
                        // An empty group is still opened and closed so both branches leave one
                        // group at this position.
                        composer.startReplaceGroup(-1754007305)
                        composer.end(false)
                    }
                    // Closes the column node opened by startReusableNode. The divider and the two
                    // or three rows emitted above are its children.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Body used by the row content created above with classId 1. It draws only the
                // stepper and emits no node of its own.
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
                    val maxSelections = this.state.maxSelections
                    val maxAllowedSelections = this.state.maxAllowedSelections
                    // Consecutive rememberedValue calls read consecutive slots, so these two
                    // remember blocks must stay in this order for each to get back the callback it
                    // stored earlier.
                    val changedInstance = composer.changedInstance(this.state)
                    var rememberedDecrement = composer.rememberedValue()
                    if (changedInstance || rememberedDecrement === policy) {
                        rememberedDecrement = CreatePollLambda0(this.state, 4)
                        composer.updateRememberedValue(rememberedDecrement)
                    }
                    val onFirstStep = rememberedDecrement as () -> Unit
                    val changedInstanceForSecond = composer.changedInstance(this.state)
                    var rememberedIncrement = composer.rememberedValue()
                    if (changedInstanceForSecond || rememberedIncrement === policy) {
                        rememberedIncrement = CreatePollLambda0(this.state, 5)
                        composer.updateRememberedValue(rememberedIncrement)
                    }
                    // Both maxima are read from the state on every execution, so a new state
                    // instance reaches the stepper together with freshly created callbacks.
                    CreatePollViewKt.MaxSelectionsStepper(
                        maxSelections,
                        maxAllowedSelections,
                        onFirstStep,
                        rememberedIncrement as () -> Unit,
                        null,
                        composer,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
