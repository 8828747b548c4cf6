/*
 * Holds a 1.5 second delay, stored as a Kotlin Duration packed into a long.
 */
package io.element.android.appnav;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

public abstract class LoggedInFlowNodeKt {
    public static final long LAST_SEEN_FIRST_PUBLISH_DELAY = DurationKt.toDuration(1500, DurationUnit.MILLISECONDS);
}
