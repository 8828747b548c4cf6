package io.element.android.appnav

import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/** Turns keep-screen-on on for the view; the returned result handles the disposal. */
internal class TeamChatIntroKeepScreenEffect(
    private val view: View,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(DisposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        // Set before returning; the dispose result gets the same view so disposal acts on it.
        view.keepScreenOn = true
        return TeamChatIntroKeepScreenOnDispose(view)
    }
}
