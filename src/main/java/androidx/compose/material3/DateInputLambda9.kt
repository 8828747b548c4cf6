/*
 * Builds small Function1 callbacks from two strings, choosing the behaviour by an integer id fixed
 * at construction. Ids 0 to 5 treat the argument as a SemanticsPropertyReceiver, write
 * accessibility text into it and return Unit. Any other id treats it as a TeamChatSecretFolder and
 * returns the result of copy$default. Passing the wrong kind of argument for the id fails with
 * ClassCastException.
 */
package androidx.compose.material3

import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import io.element.android.libraries.teamchat.TeamChatSecretFolder
import kotlin.reflect.TypesJVMKt

class DateInputLambda9(first: String, second: String, i: Int) : Function1<Any?, Any?> {
    @JvmField
    val `$r8$classId`: Int = i

    @JvmField
    val `f$0`: String = first

    @JvmField
    val `f$1`: String = second

    override fun invoke(o: Any?): Any? {
        val unit = Unit
        val first = this.`f$0`
        val second = this.`f$1`
        when (this.`$r8$classId`) {
            0 -> {
                // Joins both strings into one description, e.g. "Play" and "3 min" give "Play, 3
                // min"; branch 1 does the same.
                SemanticsPropertiesKt.setContentDescription(o as SemanticsPropertyReceiver, first + ", " + second)
                return unit
            }
            1 -> {
                SemanticsPropertiesKt.setContentDescription(o as SemanticsPropertyReceiver, first + ", " + second)
                return unit
            }
            2 -> {
                val receiver = o as SemanticsPropertyReceiver
                // Here the strings stay separate: first becomes the content description and second
                // the state description, as in branches 3 and 4.
                SemanticsPropertiesKt.setContentDescription(receiver, first)
                SemanticsPropertiesKt.setStateDescription(receiver, second)
                return unit
            }
            3 -> {
                val receiver = o as SemanticsPropertyReceiver
                SemanticsPropertiesKt.setContentDescription(receiver, first)
                SemanticsPropertiesKt.setStateDescription(receiver, second)
                return unit
            }
            4 -> {
                val receiver = o as SemanticsPropertyReceiver
                SemanticsPropertiesKt.setContentDescription(receiver, first)
                SemanticsPropertiesKt.setStateDescription(receiver, second)
                return unit
            }
            5 -> {
                val receiver = o as SemanticsPropertyReceiver
                // Also sets a fixed role before writing the two descriptions.
                SemanticsPropertiesKt.setRole_kuIjeqM(receiver, 0)
                SemanticsPropertiesKt.setContentDescription(receiver, first)
                SemanticsPropertiesKt.setStateDescription(receiver, second)
                return unit
            }
            else -> {
                // Any id outside 0 to 5 reaches this branch, the only one whose result is not
                // Unit.
                val folder = o as TeamChatSecretFolder
                // Marks the folder as locked with the given name and the hash of its secret.
                return TeamChatSecretFolder.`copy$default`(folder, null, true, first, TypesJVMKt.hashWord(first, second), 1)
            }
        }
    }
}
