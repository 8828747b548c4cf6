package io.element.android.appnav

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

/** Disposal of [TeamChatIntroKeepScreenEffect]: turns keep-screen-on off again for the same view. */
internal class TeamChatIntroKeepScreenOnDispose(
    private val view: View,
) : DisposableEffectResult {
    override fun dispose() {
        view.keepScreenOn = false
    }
}
