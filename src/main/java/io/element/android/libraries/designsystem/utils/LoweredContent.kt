package io.element.android.libraries.designsystem.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda

/** Runs one of the first commit's lowered content blocks as composable content, in its own restartable group. */
@Composable
fun LoweredContent(key: Int, block: Any) {
    rememberComposableLambda(key, true, block).invoke(currentComposer, 1)
}
