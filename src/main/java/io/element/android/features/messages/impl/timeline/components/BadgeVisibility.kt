package io.element.android.features.messages.impl.timeline.components

import androidx.compose.runtime.MutableState

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.delay

// Shows the badge right away; hides it only after the given delay.
public suspend fun updateBadgeVisibility(isVisible: Boolean, isBadgeVisible: MutableState<Boolean>, hideDelayMillis: Int) {
    if (isVisible) {
        isBadgeVisible.value = true
        return
    }
    // delay is cancellable, so cancelling the caller during the wait leaves the badge shown.
    delay(hideDelayMillis.toDuration(DurationUnit.MILLISECONDS))
    isBadgeVisible.value = false
}
