/*
 * Returns a Dp interpolated from 24 to 16 by the captured progress, which is read on every call;
 * both class ids compute the same value.
 */
package androidx.compose.material3.internal

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.util.MathHelpersKt

class `TextFieldImplKt$$ExternalSyntheticLambda17`(
    progress: `TextFieldImplKt$sam$androidx_compose_material3_internal_FloatProducer$0`,
    classId: Int
) : Function0<Any?> {
    // Selects which of the merged lambda bodies runs.
    @JvmField val `$r8$classId`: Int = classId
    @JvmField val `f$0`: `TextFieldImplKt$sam$androidx_compose_material3_internal_FloatProducer$0` = progress

    override fun invoke(): Any? {
        val classId = `$r8$classId`
        val progress = `f$0`
        when (classId) {
            0 -> {
                // Progress 0 gives 24 dp, 0.5 gives 20 dp and 1 gives 16 dp; no clamp is applied
                // here, so 1.5 gives 12 dp.
                val lerp = MathHelpersKt.lerp(24.0f, 16.0f, progress.invoke())
                return Dp(lerp)
            }
            else -> {
                val lerp = MathHelpersKt.lerp(24.0f, 16.0f, progress.invoke())
                return Dp(lerp)
            }
        }
    }
}
