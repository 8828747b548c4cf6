/*
 * One restart class serves four composables. Each constructor stores its call's arguments in the
 * same generic slots and fixes classId, and invoke casts the slots back and branches on classId.
 * Which slot holds which argument differs per constructor, so a constructor and its invoke branch
 * must change together. classId 0 calls NameAndTimestampRow_fq7ZLMk, 1 calls
 * TimelineItemGalleryView_N1QCcSM, 2 calls zzqx.PasswordField_IrUBNF0, and 3 falls to the else
 * branch, which calls TeamChatPage.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.google.android.gms.internal.mlkit_translate.zzqx
import io.element.android.features.messages.impl.timeline.components.event.TimelineItemGalleryView_N1QCcSM
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemGalleryContent
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.matrix.api.user.DisplayedStatus

// Shared restart lambda; classId selects which composable is invoked with the captured slots.
class RoomSummaryRowKtExternalSyntheticLambda13 : Function2<Any?, Any?, Any?> {
    /**
     * Fixed by each constructor to a value from 0 to 3, and it decides how invoke casts every
     * other slot.
     */
    val classId: Int
    /**
     * Holds the Modifier for classId 0, 1 and 3, but the value-change callback for classId 2.
     */
    val fourth: Any?
    val first: Any?
    val firstFlag: Boolean
    val secondFlag: Boolean
    val second: Any?
    val fifth: Any?
    val third: Any?
    val sixth: Any?
    val changed: Int
    /**
     * Passed unchanged to every branch as that composable's default-parameter mask.
     */
    val defaults: Int

    /**
     * Captures a TeamChatPage call. With classId 3, invoke takes the else branch, which reads the
     * modifier from fourth and onClick from first.
     */
    constructor(modifier: Modifier, onClick: Function0<*>, flag: Boolean, otherFlag: Boolean, header: Function3<*, *, *, *>, title: Function2<*, *, *>, actions: Function3<*, *, *, *>, content: ComposableLambdaImpl, changed: Int, defaults: Int) {
        this.classId = 3
        this.fourth = modifier
        this.first = onClick
        this.firstFlag = flag
        this.secondFlag = otherFlag
        this.second = header
        this.fifth = title
        this.third = actions
        this.sixth = content
        this.changed = changed
        this.defaults = defaults
    }

    /**
     * Silences warnings for the generic function-type casts only. Casts to plain types such as
     * String or Modifier are still checked, so a slot of the wrong type throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, arg: Any?): Any? {
        val gapComposer = composer as GapComposer
        when (classId) {
            0 -> {
                // Branches 0, 1 and 3 set the lowest bit of the captured changed mask before
                // updateChangedFlags, so the repeated call is forced.
                NameAndTimestampRow_fq7ZLMk(first as String, second as String, firstFlag, third as DisplayedStatus, fourth as Modifier, fifth as String, sixth as Long?, secondFlag, gapComposer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            1 -> {
                TimelineItemGalleryView_N1QCcSM(first as String, second as TimelineItemGalleryContent, fifth as (Any?) -> Unit, third as () -> Unit, fourth as Modifier, firstFlag, secondFlag, sixth as () -> Unit, gapComposer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            2 -> {
                // In this branch, changed holds the Int argument captured by the PasswordField
                // constructor, so it goes in as an ordinary parameter, and the mask is a fixed
                // value instead of a captured one.
                zzqx.PasswordField_IrUBNF0(first as String, second as String, third as ImageVector, firstFlag, changed, fourth as (Any?) -> Unit, fifth as String, secondFlag, sixth as () -> Unit, gapComposer, updateChangedFlags(24577), defaults)
                return Unit
            }
            else -> {
                TeamChatPage(fourth as Modifier, first as () -> Unit, firstFlag, secondFlag, second as Function3<Any?, Any?, Any?, Unit>, fifth as Function2<Any?, Any?, Unit>, third as Function3<Any?, Any?, Any?, Unit>, sixth as ComposableLambdaImpl, gapComposer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
        }
    }

    /**
     * Captures a TimelineItemGalleryView_N1QCcSM call. onAction goes to fifth and onClick to
     * third, matching branch 1, which passes fifth before third.
     */
    constructor(id: String, content: TimelineItemGalleryContent, onAction: Function1<*, *>, onClick: Function0<*>, modifier: Modifier, flag: Boolean, otherFlag: Boolean, onLongClick: Function0<*>, changed: Int, defaults: Int) {
        this.classId = 1
        this.first = id
        this.second = content
        this.fifth = onAction
        this.third = onClick
        this.fourth = modifier
        this.firstFlag = flag
        this.secondFlag = otherFlag
        this.sixth = onLongClick
        this.changed = changed
        this.defaults = defaults
    }

    /**
     * Captures a PasswordField_IrUBNF0 call. Its number argument is stored in the changed slot,
     * and branch 2 passes it back as that composable's fifth argument.
     */
    constructor(value: String, label: String, icon: ImageVector, flag: Boolean, number: Int, onValueChange: Function1<*, *>, hint: String, otherFlag: Boolean, onAction: Function0<*>, changedFlags: Int, defaults: Int) {
        this.classId = 2
        this.first = value
        this.second = label
        this.third = icon
        this.firstFlag = flag
        this.changed = number
        this.fourth = onValueChange
        this.fifth = hint
        this.secondFlag = otherFlag
        this.sixth = onAction
        this.defaults = defaults
    }

    /**
     * Captures a NameAndTimestampRow_fq7ZLMk call. time may be null and is cast back as Long?, so
     * a null value survives the round trip.
     */
    constructor(name: String, secondaryName: String, flag: Boolean, status: DisplayedStatus, modifier: Modifier, timestamp: String, time: Long?, otherFlag: Boolean, changed: Int, defaults: Int) {
        this.classId = 0
        this.first = name
        this.second = secondaryName
        this.firstFlag = flag
        this.third = status
        this.fourth = modifier
        this.fifth = timestamp
        this.sixth = time
        this.secondFlag = otherFlag
        this.changed = changed
        this.defaults = defaults
    }
}
