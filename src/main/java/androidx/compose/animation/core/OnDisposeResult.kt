/*
 * Disposable effect result whose dispose does nothing; classId is only stored.
 */
package androidx.compose.animation.core

import androidx.compose.runtime.DisposableEffectResult

class OnDisposeResult(
    val classId: Int,
) : DisposableEffectResult {
    override fun dispose() {
        // Nothing to release
    }
}
