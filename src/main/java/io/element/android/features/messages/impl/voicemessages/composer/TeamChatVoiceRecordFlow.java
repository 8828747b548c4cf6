package io.element.android.features.messages.impl.voicemessages.composer;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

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
        // Like the hint duration, this is a Duration packed into a long, here one second.
        MIN_HELD_RECORDING = DurationKt.toDuration(1, DurationUnit.SECONDS);
    }
}
