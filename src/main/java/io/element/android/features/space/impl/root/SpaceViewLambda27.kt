/*
 * Stores the arguments of one composable call so invoke can repeat that call with the composer it
 * is given; the constructor chosen fixes which composable is called.
 */
package io.element.android.features.space.impl.root

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import io.element.android.features.home.impl.spaces.EmptySpaceHomeView

// Re-invokes ManageModeTopBar (classId 0) or EmptySpaceHomeView (classId 1) with the captured arguments.
class SpaceViewLambda27 : Function2<Any?, Any?, Any?> {
    val classId: Int
    val flags: Int
    val flag: Boolean
    val callback: () -> Unit
    val otherCallback: () -> Unit
    val modifier: Modifier

    /**
     * Sets classId 0 for ManageModeTopBar; the second Int is not stored.
     */
    constructor(
        flags: Int,
        unused: Int,
        modifier: Modifier,
        callback: () -> Unit,
        otherCallback: () -> Unit,
        flag: Boolean,
    ) {
        this.classId = 0
        this.flags = flags
        this.flag = flag
        this.callback = callback
        this.otherCallback = otherCallback
        this.modifier = modifier
    }

    /**
     * Sets classId 1 for EmptySpaceHomeView, storing the same five values in a different order.
     */
    constructor(
        callback: () -> Unit,
        otherCallback: () -> Unit,
        flag: Boolean,
        modifier: Modifier,
        flags: Int,
    ) {
        this.classId = 1
        this.callback = callback
        this.otherCallback = otherCallback
        this.flag = flag
        this.modifier = modifier
        this.flags = flags
    }

    override fun invoke(first: Any?, second: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = first as GapComposer
                // The stored flags are passed as the first argument here, and the changed flags
                // come only from updateChangedFlags(1).
                ManageModeTopBar(
                    flags, flag, callback, otherCallback, modifier, composer, updateChangedFlags(1)
                )
                return Unit
            }
            else -> {
                val composer = first as GapComposer
                // Bit 0 is ORed into the stored flags, so stored 6 becomes 7 before
                // updateChangedFlags; the second invoke argument is never read.
                EmptySpaceHomeView(
                    updateChangedFlags(flags or 1), composer, modifier, callback, otherCallback, flag
                )
                return Unit
            }
        }
    }
}
