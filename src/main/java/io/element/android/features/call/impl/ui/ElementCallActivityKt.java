/*
 * Holds two shared constants: a 45-second pin-to-answer timeout and the logger tag named
 * ElementCallActivity.
 */
package io.element.android.features.call.impl.ui;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

import io.element.android.libraries.core.log.logger.LoggerTag;

public abstract class ElementCallActivityKt {
    public static final long PIN_TO_ANSWER_TIMEOUT = DurationKt.toDuration(45, DurationUnit.SECONDS);

    public static final LoggerTag loggerTag = new LoggerTag("ElementCallActivity", null);
}
