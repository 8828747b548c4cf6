/*
 * Packs many small composable bodies and callbacks into one Function2 whose branch is fixed by an
 * integer id set at construction, and which always works on the same MutableState. Most branches
 * take a GapComposer and an Int of changed flags, skip when the composer allows it, and otherwise
 * emit UI driven by the state's current value. They cache any callback in the composer's slot
 * table so it is built only once. Branch 10 forwards both arguments to a Function2 held in the
 * state, branch 14 takes two Longs and writes a percentage back into the state, and branch 16
 * hands the whole call to OpenUrlInTabView. Every branch returns Unit.
 */
package androidx.compose.material3

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.input.key.`Key$$ExternalSyntheticOutline0`
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.window.AndroidDialog_androidKt
import androidx.compose.ui.window.DialogProperties
import androidx.work.`Data$$ExternalSyntheticLambda0`
import app.teamchat.android.R
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzon
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.features.messages.impl.`MessagesViewKt$$ExternalSyntheticLambda16`
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceViewKt
import io.element.android.features.space.impl.root.`SpaceViewKt$$ExternalSyntheticLambda44`
import io.element.android.libraries.designsystem.components.AnnouncementKt
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.mediaviewer.impl.gallery.ui.CaptionViewKt
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

/**
 * The same instance can be invoked again on each recomposition; because it holds the state object
 * rather than a snapshot of its value, each call reads whatever the state holds at that moment.
 */
class DateInputLambda7 : Function2<Any?, Any?, Any?> {
    /**
     * Chooses the branch in invoke; ids 0 to 16 have their own branch and any other value falls
     * into the last one.
     */
    @JvmField
    val `$r8$classId`: Int

    /**
     * The state every branch uses; depending on the branch its value is read as a String, Boolean
     * or Function2, or overwritten with an Int in branch 14, and a value of the wrong type fails
     * with ClassCastException.
     */
    @JvmField
    val `f$0`: MutableState<Any?>

    // This constructor always selects the OpenUrlInTabView branch.
    constructor(mutableState: MutableState<Any?>, i: Int) {
        this.`$r8$classId` = 16
        this.`f$0` = mutableState
    }

    /**
     * Takes the branch id from the caller; the Byte argument is never read and only keeps this
     * signature apart from the two-argument constructor.
     */
    constructor(mutableState: MutableState<Any?>, i: Int, b: Byte) {
        this.`$r8$classId` = i
        this.`f$0` = mutableState
    }

    /**
     * o and o1 are untyped; each branch casts them to what it needs, so passing the wrong kinds
     * for the chosen id throws ClassCastException.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        val companion = Modifier.Companion
        val empty = Composer.Empty
        val unit = Unit
        val mutableState = this.`f$0`
        when (this.`$r8$classId`) {
            0 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                // The first argument is false only when the two low flag bits equal 2, e.g. flags
                // 6 give 6 and 3 = 2; only then may the composer report that nothing changed and
                // let the body be skipped, while bit 0 is passed on separately. The same test
                // opens every composable branch below.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // Blank text, including an empty or whitespace-only string, emits nothing but
                    // still opens a replace group so the group stack stays balanced.
                    if (!(mutableState.value as CharSequence).isBlank()) {
                        // The two cases use different group keys so the composer treats a switch
                        // between text and nothing as a replacement instead of reusing one as the
                        // other.
                        composer.startReplaceGroup(-327061465)
                        TextKt.Text_Nvy7gAk(mutableState.value as String, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                    } else {
                        composer.startReplaceGroup(-1548950640)
                    }
                    // Closes whichever replace group was opened above; without it the group stack
                    // would be left unbalanced.
                    composer.end(false)
                } else {
                    // Reached when shouldExecute allows skipping, leaving the previous output in
                    // place.
                    composer.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // rememberedValue returns Composer.Empty only while the slot has never been
                    // filled, so the semantics lambda is created on the first composition and
                    // reused afterwards.
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = androidx.compose.material.`TextKt$$ExternalSyntheticLambda0`(28)
                        composer.updateRememberedValue(remembered)
                    }
                    val semanticsModifier: Modifier = SemanticsModifierKt.semantics(companion, false, remembered as Function1<*, *>)
                    val measurePolicy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    // The modifier is resolved against the current composer before the node is
                    // started.
                    val materializedModifier: Modifier = ZIndexModifierKt.materializeModifier(composer, semanticsModifier)
                    // Emitting a node needs an applier; without one the composer fails here before
                    // any node is started.
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    // On first insertion a new LayoutNode is created; on recomposition the
                    // existing node is reused, so the setters below run in both cases.
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    // The modifier is set last, after reconcile_impl has run.
                    Updater.set_impl(composer, materializedModifier, ComposeUiNode.Companion.SetModifier)
                    // The content lambda is read from the state each time the body runs, so
                    // replacing the state's value changes the box content on the next
                    // recomposition.
                    `Key$$ExternalSyntheticOutline0`.m(0, composer, mutableState.value as Function2<*, *, *>, true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = `Data$$ExternalSyntheticLambda0`(17)
                        composer.updateRememberedValue(remembered)
                    }
                    // The semantics lambda is cached as in branch 1, while the dialog content is
                    // read from the state on every execution.
                    AndroidDialog_androidKt.DialogLayout(SemanticsModifierKt.semantics(companion, false, remembered as Function1<*, *>), mutableState.value as Function2<*, *, *>, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            3 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // The Boolean is read during composition, so a change to the state recomposes
                    // this body and updates the toggle.
                    val visible = mutableState.value as Boolean
                    // The callback captures the state object rather than the Boolean and is built
                    // once, so it keeps acting on the live state even though it is never rebuilt.
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = `TooltipKt$$ExternalSyntheticLambda0`(mutableState, 18)
                        composer.updateRememberedValue(remembered)
                    }
                    IconKt.PasswordVisibilityToggle(48, composer, null, remembered as Function0<*>, visible)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            4 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val visible = mutableState.value as Boolean
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        // Same shape as branch 3; only the callback id differs.
                        remembered = `TooltipKt$$ExternalSyntheticLambda0`(mutableState, 19)
                        composer.updateRememberedValue(remembered)
                    }
                    IconKt.PasswordVisibilityToggle(48, composer, null, remembered as Function0<*>, visible)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            5 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // A new DialogProperties is built on every execution rather than cached; its
                    // arguments are fixed.
                    val dialogProperties = DialogProperties(4, true, true)
                    // Only the callback is remembered here; the other ProgressDialog inputs are
                    // constants or nulls.
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = `TooltipKt$$ExternalSyntheticLambda0`(mutableState, 23)
                        composer.updateRememberedValue(remembered)
                    }
                    AnnouncementKt.ProgressDialog(null, null, null, dialogProperties, false, remembered as Function0<*>, null, composer, 199680, 87)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            6 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val visible = mutableState.value as Boolean
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        // Branches 6, 7 and 8 repeat branch 3's shape with a different callback
                        // factory and id.
                        remembered = `MessagesViewKt$$ExternalSyntheticLambda16`(mutableState, 3)
                        composer.updateRememberedValue(remembered)
                    }
                    IconKt.PasswordVisibilityToggle(48, composer, null, remembered as Function0<*>, visible)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            7 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val visible = mutableState.value as Boolean
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = `MessagesViewKt$$ExternalSyntheticLambda16`(mutableState, 4)
                        composer.updateRememberedValue(remembered)
                    }
                    IconKt.PasswordVisibilityToggle(48, composer, null, remembered as Function0<*>, visible)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            8 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val visible = mutableState.value as Boolean
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = `MessagesViewKt$$ExternalSyntheticLambda16`(mutableState, 5)
                        composer.updateRememberedValue(remembered)
                    }
                    IconKt.PasswordVisibilityToggle(48, composer, null, remembered as Function0<*>, visible)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            9 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // The back label is looked up through the composer each time the body runs,
                    // while the click callback is built once and reused.
                    val backLabel = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_back, composer)
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = `MessagesViewKt$$ExternalSyntheticLambda16`(mutableState, 29)
                        composer.updateRememberedValue(remembered)
                    }
                    IconKt.TextButton(backLabel, remembered as Function0<*>, null, false, null, false, false, composer, 48, 252)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            10 -> {
                (mutableState.value as Function2<Any?, Any?, Any?>).invoke(o, o1)
                return unit
            }
            11 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // True shows a progress indicator sized 16 dp inside 2 dp of padding on every
                    // side, 20 dp across in total; false shows a pause icon labelled with the
                    // a11y_pause string.
                    if (mutableState.value as Boolean) {
                        // Each case opens its own replace group with a distinct key and closes it
                        // before leaving.
                        composer.startReplaceGroup(-1528455138)
                        val modifier = SizeKt.size_3ABfNKs(OffsetKt.padding_3ABfNKs(companion, 2.0f), 16.0f)
                        val typography: TypographyTokens = ElementTheme.typography
                        // The indicator colour is read from the theme through the composer, so
                        // theme changes recolour it.
                        IconKt.CircularProgressIndicator_h1eT_Ww(modifier, ElementTheme.getColors(composer).iconSecondary, 0L, 2.0f, composer, 3078, 4)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1528189530)
                        // This branch draws the pause icon with
                        // TeamChatViewOnceViewKt.ControlIcon, unlike the last branch.
                        TeamChatViewOnceViewKt.ControlIcon(CharsKt.vectorResource(R.drawable.ic_compound_pause_solid, 6, composer), SequencesKt__SequenceBuilderKt.stringResource(R.string.a11y_pause, composer), composer, 0)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            12 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val visible = mutableState.value as Boolean
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = `SpaceViewKt$$ExternalSyntheticLambda44`(mutableState, 2)
                        composer.updateRememberedValue(remembered)
                    }
                    IconKt.PasswordVisibilityToggle(48, composer, null, remembered as Function0<*>, visible)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            13 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val visible = mutableState.value as Boolean
                    // Unlike the other toggle branches, the callback is also rebuilt whenever
                    // composer.changed reports a different state object from the one recorded in
                    // this slot; changed runs before rememberedValue so the slots are read in the
                    // same order on every composition.
                    val changed = composer.changed(mutableState)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered === empty) {
                        remembered = `SpaceViewKt$$ExternalSyntheticLambda44`(mutableState, 5)
                        composer.updateRememberedValue(remembered)
                    }
                    IconKt.PasswordVisibilityToggle(0, composer, null, remembered as Function0<*>, visible)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            14 -> {
                // Here the arguments are a current and a total count rather than a composer and
                // flags.
                val current = o as Long
                val total = o1 as Long
                // Integer percentage: with total above 0 it is current*100/total, truncated and
                // clamped to 0..100, e.g. 250 of 1000 gives 25, 1 of 3 gives 33, 1500 of 1000
                // gives 150 which becomes 100, and a negative current gives 0; a total of 0 or
                // below skips the division and stores 0.
                mutableState.value = if (total > 0L) ((current * 100L / total).toInt()).coerceIn(0, 100) else 0
                return unit
            }
            15 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val visible = mutableState.value as Boolean
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = `SpaceViewKt$$ExternalSyntheticLambda44`(mutableState, 19)
                        composer.updateRememberedValue(remembered)
                    }
                    IconKt.PasswordVisibilityToggle(48, composer, null, remembered as Function0<*>, visible)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            16 -> {
                val composer = o as GapComposer
                // The Int argument is ignored; OpenUrlInTabView receives the state and flags
                // computed from 1 rather than the caller's flags.
                zzon.OpenUrlInTabView(mutableState, composer, EffectsKt.updateChangedFlags(1))
                return unit
            }
            else -> {
                // Handles id 17 and any other unmatched id; identical to branch 11 except that the
                // pause icon comes from CaptionViewKt.ControlIcon.
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    if (mutableState.value as Boolean) {
                        composer.startReplaceGroup(532066798)
                        val modifier = SizeKt.size_3ABfNKs(OffsetKt.padding_3ABfNKs(companion, 2.0f), 16.0f)
                        val typography: TypographyTokens = ElementTheme.typography
                        IconKt.CircularProgressIndicator_h1eT_Ww(modifier, ElementTheme.getColors(composer).iconSecondary, 0L, 2.0f, composer, 3078, 4)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(532332406)
                        CaptionViewKt.ControlIcon(CharsKt.vectorResource(R.drawable.ic_compound_pause_solid, 6, composer), SequencesKt__SequenceBuilderKt.stringResource(R.string.a11y_pause, composer), composer, 0)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
