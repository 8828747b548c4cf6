package io.element.android.features.ftue.impl.teamchat.avatar;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

/**
 * Top-level constants for the profile picture presenter.
 */
public abstract class TeamChatProfilePicturePresenterKt {
    // Five minutes, held as a packed kotlin.time.Duration value
    public static final long PROFILE_RECHECK_MAX_DELAY = DurationKt.toDuration(5, DurationUnit.MINUTES);
}
