/*
 * When its effect is disposed, shows the system bars through the controller it was given and then
 * changes the bar behavior, so bars the screen hid come back.
 */
package io.element.android.appnav

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class TeamChatIntroInsetsBehaviorDisposable(
    private val reference: WindowInsetsControllerCompat,
) : DisposableEffectResult {
    override fun dispose() {
        val controller = reference
        controller.show(WindowInsetsCompat.Type.systemBars())
        // Bars are revealed again by a swipe
        controller.setSystemBarsBehavior(1)
    }
}
