package io.element.android.features.messages.impl.voicemessages.composer;

import kotlin.time.Duration;
import kotlin.time.Duration$Companion;
import kotlin.time.DurationUnit;
import kotlin.time.InstantKt;

/**
 * State machine for Team Chat voice recording.
 */
public abstract class TeamChatVoiceRecordFlow {
    /**
     * Minimum duration of a held recording.
     */
    public static final long MIN_HELD_RECORDING;
    public static final /* synthetic */ int $r8$clinit;

    static {
        $r8$clinit = 0;
        Duration$Companion companion = Duration.Companion;
        // Like the hint duration, this is a Duration packed into a long, here one second.
        MIN_HELD_RECORDING = InstantKt.toDuration(1, DurationUnit.SECONDS);
    }
}
