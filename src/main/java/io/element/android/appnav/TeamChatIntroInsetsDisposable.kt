/*
 * Shows the system bars again when its effect is disposed; with a null controller the ?. call is
 * skipped and dispose does nothing.
 */
package io.element.android.appnav

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class TeamChatIntroInsetsDisposable(
    private val reference: WindowInsetsControllerCompat?,
) : DisposableEffectResult {
    override fun dispose() {
        reference?.show(WindowInsetsCompat.Type.systemBars())
    }
}
