package io.element.android.libraries.designsystem

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Robolectric

/** Shows [content] in a new activity, for a test's compose rule to inspect. */
fun showContent(content: @Composable () -> Unit): ComponentActivity {
    restartComposeMainDispatcher()
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    activity.setContent(content = content)
    return activity
}

/**
 * Robolectric empties the main looper after each test, which may drop the message Compose's main dispatcher (one per
 * sandbox, kept from class to class) was waiting for: then nothing dispatched to it runs again, and state written
 * outside a composition (a click's) is never applied. Runs that dispatch, as the dropped message would have.
 */
fun restartComposeMainDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
    (dispatcher.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher) as Runnable).run()
}
