package io.element.android.features.call.impl.ui;

import kotlin.time.DurationUnit;
import kotlin.time.InstantKt;

import kotlinx.coroutines.internal.Symbol;

public abstract class ElementCallActivityKt {
    /**
     * Forty-five seconds, stored as a kotlin Duration in a long.
     */
    public static final long PIN_TO_ANSWER_TIMEOUT = InstantKt.toDuration(45, DurationUnit.SECONDS);

    /**
     * Tag used when logging from the call activity.
     */
    public static final Symbol loggerTag = new Symbol("ElementCallActivity", null);
}
