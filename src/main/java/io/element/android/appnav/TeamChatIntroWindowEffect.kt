package io.element.android.appnav

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Hides the system bars of the window that hosts [view]. */
internal class TeamChatIntroWindowEffect(
    private val view: View,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(DisposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        // Walk the context wrappers up to the activity.
        var context: Context = view.context
        var activity: Activity? = null
        // Stops at the first Activity; a context that is neither an Activity nor a wrapper ends
        // the walk with activity null.
        while (true) {
            if (context is Activity) {
                activity = context
                break
            }
            if (context !is ContextWrapper) break
            context = context.baseContext
        }
        val window: Window? = activity?.window
        val controller = window?.let { WindowInsetsControllerCompat(it, view) }
        // Without a window nothing is hidden, but a dispose result is still returned, holding a
        // null controller.
        if (controller != null) {
            // Behavior 2: a swipe shows the hidden bars for a moment.
            controller.setSystemBarsBehavior(2)
            controller.hide(WindowInsetsCompat.Type.systemBars())
        }

        return TeamChatIntroInsetsDisposable(controller)
    }
}
