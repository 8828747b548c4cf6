/*
 * Turns the secure flag of the hosting activity's window on while the calling screen is composed,
 * and off when it leaves or the context changes; activity() finds that window.
 */
package io.element.android.libraries.mediaviewer.impl

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import io.element.android.libraries.androidutils.ui.TeamChatSecureWindow

/** Keeps screenshots and screen recording off the window while the screen that calls it is shown. */
@Composable
fun TeamChatProtectedScreen() {
    val context = LocalContext.current
    DisposableEffect(context) {
        val window = context.activity()?.window
        // Each effect passes its own key, built from its scope's identity, to both calls.
        val key = "protected_screen_" + System.identityHashCode(this)
        window?.let { TeamChatSecureWindow.setSecure(it, key, true) }
        onDispose { window?.let { TeamChatSecureWindow.setSecure(it, key, false) } }
    }
}

private tailrec fun Context.activity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.activity()
    else -> null
}
