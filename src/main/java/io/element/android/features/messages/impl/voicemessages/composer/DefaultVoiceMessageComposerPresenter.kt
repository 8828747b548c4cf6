package io.element.android.features.messages.impl.voicemessages.composer

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** How long the hold-to-record hint stays up (the call screen's effect hides it after this). */
val HOLD_TO_RECORD_HINT_DURATION: Duration = 3.toDuration(DurationUnit.SECONDS)
