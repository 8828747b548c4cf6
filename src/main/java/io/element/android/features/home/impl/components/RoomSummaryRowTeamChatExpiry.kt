/*
 * Keeps produced Compose state current against an expiry time in epoch milliseconds.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Returns without waiting if value is already true.
 */
internal suspend fun ProduceStateScope<Boolean>.awaitExpiry(expiresAt: Long) {
    while (!value) {
        // The delay is clamped to 1 to 30 seconds: 45 s before expiry waits 30 s, 5 s before waits
        // 5 s, and after expiry waits 1 s.
        val delayed = (expiresAt - System.currentTimeMillis()).coerceIn(1_000L, 30_000L)
        delay(delayed)
        value = System.currentTimeMillis() >= expiresAt
    }
}

/**
 * Runs until its coroutine is cancelled.
 */
internal suspend fun ProduceStateScope<String>.showElapsed(expiresAt: Long) {
    delay(1.seconds)
    while (true) {
        // Clamped at zero, so before expiry the text shows a zero duration.
        val elapsed = (System.currentTimeMillis() - expiresAt).coerceAtLeast(0L)
        value = toHumanReadableDuration(elapsed)
        delay(1.seconds)
    }
}
