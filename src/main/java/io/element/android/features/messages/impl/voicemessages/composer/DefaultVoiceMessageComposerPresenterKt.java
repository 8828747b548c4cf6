package io.element.android.features.messages.impl.voicemessages.composer;

import kotlin.time.Duration;
import kotlin.time.Duration$Companion;
import kotlin.time.DurationUnit;
import kotlin.time.InstantKt;

public abstract class DefaultVoiceMessageComposerPresenterKt {
    public static final long HOLD_TO_RECORD_HINT_DURATION;
    public static final /* synthetic */ int $r8$clinit;

    static {
        $r8$clinit = 0;
        Duration$Companion companion = Duration.Companion;
        // The stored value is a Duration packed into a long; read it back through Duration, not as
        // raw milliseconds or seconds.
        HOLD_TO_RECORD_HINT_DURATION = InstantKt.toDuration(3, DurationUnit.SECONDS);
    }
}
