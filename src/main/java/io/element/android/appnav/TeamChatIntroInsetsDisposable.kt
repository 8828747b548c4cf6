package io.element.android.appnav

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.WeakReference

import okhttp3.internal.UnreadableResponseBodyKt

class TeamChatIntroInsetsDisposable(
    private val reference: WeakReference?,
) : DisposableEffectResult {
    override fun dispose() {
        // A null reference makes dispose do nothing; otherwise the bars are shown again.
        reference?.let { (it.delegate as UnreadableResponseBodyKt).show() }
    }
}
