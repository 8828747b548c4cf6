/*
 * Provides three composable bodies that take a composer and changed flags, selected by classId.
 * Kind 0 lays out a ClockText for each entry of TimePickerKt.ExtraHours. It wires the first and
 * last entries to focus requesters and remembers a semantics lambda and a focus-properties lambda
 * per entry. Kind 1 renders AlertDialogFlowRow, whose content is a new instance of this class
 * built with kind 2 and the same labels, callbacks and flags. Kind 2 lays out dialog buttons: an
 * optional neutral button, then a negative and a positive button, or a lone positive button. Every
 * body skips to its group end when the composer declines to execute.
 */
package androidx.compose.material3

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusRestorerKt
import androidx.compose.ui.semantics.SemanticsModifierKt
import io.element.android.libraries.designsystem.theme.components.ButtonSize
import io.element.android.libraries.testtags.ComposeKt
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class `TimePickerKt$$ExternalSyntheticLambda38` : Function2<Any?, Any?, Any?> {
    /**
     * The string constructor copies this from its kind argument, and the focus constructor fixes
     * it to 0. In invoke, 0 and 1 have their own branches and any other value takes the button
     * branch.
     */
    val classId: Int
    val first: Any?
    val second: Any?
    val state: Any?
    val flag: Boolean
    /**
     * Holds the FocusOwner in kind 0 but the positive-button callback in kinds 1 and 2.
     */
    val owner: Any?
    val flag1: Boolean
    /**
     * In the string constructor, requester2 and requester3 receive the negative label and
     * callback, while state receives the positive label; invoke casts them back in that pairing.
     */
    val requester2: Any?
    val requester3: Any?

    constructor(
        s: String?,
        function: Function0<*>,
        s1: String?,
        function1: Function0<*>,
        s2: String?,
        function2: Function0<*>,
        flag: Boolean,
        flag1: Boolean,
        kind: Int
    ) {
        this.classId = kind
        this.first = s
        this.second = function
        this.requester2 = s1
        this.requester3 = function1
        this.state = s2
        this.owner = function2
        this.flag = flag
        this.flag1 = flag1
    }

    constructor(
        focusRequester: FocusRequester,
        focusRequester2: FocusRequester,
        analogTimePickerState: AnalogTimePickerState,
        flag: Boolean,
        focusOwner: FocusOwner,
        flag1: Boolean,
        focusRequester3: FocusRequester,
        focusRequester4: FocusRequester
    ) {
        this.classId = 0
        this.first = focusRequester
        this.second = focusRequester2
        this.state = analogTimePickerState
        this.flag = flag
        this.owner = focusOwner
        this.flag1 = flag1
        this.requester2 = focusRequester3
        this.requester3 = focusRequester4
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        val companion: Modifier.Companion = Modifier.Companion
        val unit: Unit = Unit
        when (this.classId) {
            0 -> {
                val focusRequester = this.first as FocusRequester
                val focusRequester2 = this.second as FocusRequester
                val analogTimePickerState = this.state as AnalogTimePickerState
                val focusOwner = this.owner as FocusOwner
                val focusRequester3 = this.requester2 as FocusRequester
                val focusRequester4 = this.requester3 as FocusRequester
                val composer = o as GapComposer
                val intValue = (o1 as Int).toInt()
                // shouldExecute receives whether the low two bits of the changed flags differ from
                // 2, plus bit 0. When it returns false, the group is skipped instead of
                // recomposed.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val requestFocus = TimePickerKt.ExtraHours
                    val size = requestFocus.size
                    for (i in 0..<size) {
                        val get = requestFocus.get(i)
                        // Each entry is keyed by its position plus 12, so entry 0 uses 12 and
                        // entry 1 uses 13. The remembered semantics lambda is rebuilt only when
                        // this value changes.
                        val i2 = i + 12
                        val focusProperties = i == 0
                        val focusProperties2 = i == requestFocus.size - 1
                        val changed = composer.changed(i2)
                        // rememberedValue reads slots in call order, so the two remember steps
                        // must run in the same sequence on every loop pass.
                        var rememberedValue = composer.rememberedValue()
                        if (changed || rememberedValue == Composer.Companion.Empty) {
                            rememberedValue = `DatePickerKt$$ExternalSyntheticLambda24`(i2, 3)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        // Only the first entry is attached to focusRequester and only the last to
                        // focusRequester2; when ExtraHours has one entry, that entry gets both.
                        val focusProperties3 = SemanticsModifierKt.semantics(companion, false, rememberedValue as Function1<*, *>)
                            .then(if (focusProperties) FocusRestorerKt.focusRequester(companion, focusRequester) else companion)
                            .then(if (focusProperties2) FocusRestorerKt.focusRequester(companion, focusRequester2) else companion)
                        val flagsChanged = composer.changed(focusProperties) or composer.changed(focusProperties2)
                        var rememberedValue2 = composer.rememberedValue()
                        // The focus-properties lambda is rebuilt only when the entry's first or
                        // last status changes, and it receives requester3 and requester4 as its
                        // targets.
                        if (flagsChanged || rememberedValue2 == Composer.Companion.Empty) {
                            rememberedValue2 = `TimePickerKt$$ExternalSyntheticLambda52`(focusProperties, focusRequester3, focusProperties2, focusRequester4, 0)
                            composer.updateRememberedValue(rememberedValue2)
                        }
                        // Each ClockText receives the chained modifier, the current entry cast to
                        // Int, both flags and the focus owner.
                        TimePickerKt.ClockText(
                            FocusRestorerKt.focusProperties(focusProperties3, rememberedValue2 as Function1<*, *>),
                            analogTimePickerState,
                            get as Int,
                            this.flag,
                            focusOwner,
                            this.flag1,
                            composer,
                            0
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                val s = this.first as String?
                val function = this.second as Function0<*>
                val s2 = this.requester2 as String?
                val function2 = this.requester3 as Function0<*>
                val s3 = this.state as String?
                val function3 = this.owner as Function0<*>
                val composer2 = o as GapComposer
                val intValue2 = (o1 as Int).toInt()
                if (composer2.shouldExecute((intValue2 and 3) != 2, intValue2 and 1)) {
                    // The kind-2 instance carries the same three labels, three callbacks and both
                    // flags. It is passed through rememberComposableLambda so the row content
                    // keeps one lambda across recompositions.
                    io.element.android.libraries.designsystem.theme.components.IconKt.AlertDialogFlowRow_ixp7dh8(
                        Expect_jvmKt.rememberComposableLambda(
                            1032092970,
                            true,
                            `TimePickerKt$$ExternalSyntheticLambda38`(s, function, s2, function2, s3, function3, this.flag, this.flag1, 2),
                            composer2
                        ),
                        composer2,
                        438
                    )
                } else {
                    composer2.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val s4 = this.first as String?
                val function4 = this.second as Function0<*>
                val s5 = this.requester2 as String?
                val function5 = this.requester3 as Function0<*>
                val s6 = this.state as String?
                val function6 = this.owner as Function0<*>
                val composer3 = o as GapComposer
                val intValue3 = (o1 as Int).toInt()
                if (composer3.shouldExecute((intValue3 and 3) != 2, intValue3 and 1)) {
                    val medium = ButtonSize.Medium
                    // Each optional button sits in its own replace group. The absent case still
                    // opens and closes an empty group, so a group exists at this position either
                    // way.
                    if (s4 != null) {
                        composer3.startReplaceGroup(-588888142)
                        // The test tags dialog-neutral, dialog-negative and dialog-positive
                        // identify the buttons. The positive action keeps its tag whichever
                        // composable draws it.
                        io.element.android.libraries.designsystem.theme.components.IconKt.TextButton(s4, function4, ComposeKt.testTag_P0lOniU(companion, "dialog-neutral"), false, medium, false, false, composer3, 24576, 232)
                        composer3.end(false)
                    } else {
                        composer3.startReplaceGroup(-588618504)
                        composer3.end(false)
                    }
                    // flag and flag1 are passed only to the positive action, in the same argument
                    // positions in both layouts.
                    val flag = this.flag
                    val flag2 = this.flag1
                    // A negative label pairs a negative TextButton with a filled positive Button.
                    // Without one, the positive action is drawn as a TextButton; for example, a
                    // null s5 with non-null s4 yields the neutral and positive text buttons only.
                    if (s5 != null) {
                        composer3.startReplaceGroup(-588557279)
                        io.element.android.libraries.designsystem.theme.components.IconKt.TextButton(s5, function5, ComposeKt.testTag_P0lOniU(companion, "dialog-negative"), false, medium, false, false, composer3, 24576, 232)
                        io.element.android.libraries.designsystem.theme.components.IconKt.Button(s6, function6, ComposeKt.testTag_P0lOniU(companion, "dialog-positive"), flag, medium, false, flag2, null, composer3, 24576, 160)
                        composer3.end(false)
                    } else {
                        composer3.startReplaceGroup(-587881417)
                        io.element.android.libraries.designsystem.theme.components.IconKt.TextButton(s6, function6, ComposeKt.testTag_P0lOniU(companion, "dialog-positive"), flag, medium, false, flag2, composer3, 24576, 160)
                        composer3.end(false)
                    }
                } else {
                    composer3.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
