package io.element.android.features.call.impl.ui;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

/** How long an unanswered outgoing call waits before giving up. */
public abstract class CallScreenPresenterKt {
    /**
     * Forty-five seconds, stored as a kotlin Duration in a long.
     */
    public static final long TEAMCHAT_NO_ANSWER_TIMEOUT = DurationKt.toDuration(45, DurationUnit.SECONDS);

    /** Hard ceiling for the web UI to finish loading the call. */
    public static final long TEAMCHAT_CALL_LOAD_TIMEOUT = DurationKt.toDuration(20, DurationUnit.SECONDS);
}
