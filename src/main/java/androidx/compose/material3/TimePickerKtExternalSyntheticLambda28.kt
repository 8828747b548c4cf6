/*
 * Draws the AM or PM label of a time picker, making bold whichever one matches the state's current
 * period. Each instance holds the state, a base text style and an id. Invoke works as a
 * three-argument composable content lambda that ignores its first argument and takes the changed
 * mask as its third.
 */
package androidx.compose.material3

import androidx.compose.material3.internal.Icons
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import app.teamchat.android.R

class `TimePickerKt$$ExternalSyntheticLambda28`(
    @JvmField val `f$0`: TimePickerState,
    @JvmField val `f$1`: TextStyle,
    // 0 renders the AM label, anything else the PM label.
    @JvmField val `$r8$classId`: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scopeArg: Any?, composerArg: Any?, changed: Any?): Any? {
        val classId = `$r8$classId`
        val unit = Unit
        val state = `f$0`
        when (classId) {
            0 -> {
                val composer = composerArg as GapComposer
                val intValue = changed as Int
                // Mask bits 0x11 equal to 16 allow skipping: changed = 16 gives 16 and 0x11 = 16,
                // so a skipping composer jumps to the group end, while 17 gives 17 and always
                // redraws.
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    val pm = isPm(state)
                    val style = `f$1`
                    // AM is bold when the state is not PM; copy builds a new style, so the shared
                    // `f$1` is not altered.
                    val style1 = if (!pm) style.copy(fontWeight = FontWeight.Bold) else style
                    Text_Nvy7gAk(
                        Icons.Filled.getString_2EP1pXo(R.string.m3c_time_picker_am, composer), null,
                        0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, style1, composer, 0, 0, 131070,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val composer = composerArg as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    val pm = isPm(state)
                    val style = `f$1`
                    // This mirrors the AM rule, so for the same state the AM and PM labels never
                    // both take the bold weight.
                    val style1 = if (pm) style.copy(fontWeight = FontWeight.Bold) else style
                    Text_Nvy7gAk(
                        Icons.Filled.getString_2EP1pXo(R.string.m3c_time_picker_pm, composer), null,
                        0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, style1, composer, 0, 0, 131070,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
