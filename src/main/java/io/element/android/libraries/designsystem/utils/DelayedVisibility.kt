/*
 * Hides content behind a flag that a launched coroutine sets once the delay has passed.
 */
package io.element.android.libraries.designsystem.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** Shows [content] only once [delay] has passed, so a quick task never flashes it. */
@Composable
@JvmName("DelayedVisibility_gRj5Bb8")
fun DelayedVisibility(
    delay: Duration = 300.milliseconds,
    content: @Composable () -> Unit,
) {
    var visible by remember { mutableStateOf(false) }
    // If the composable leaves before the delay ends, the coroutine is cancelled and content never
    // appears. A new delay restarts the wait but does not hide content already shown.
    LaunchedEffect(delay) {
        kotlinx.coroutines.delay(delay)
        visible = true
    }
    if (visible) content()
}
