/*
 * Holds the hold-to-record hint duration, three seconds, as a Kotlin Duration in its packed long
 * form.
 */
package io.element.android.features.messages.impl.voicemessages.composer;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

public abstract class DefaultVoiceMessageComposerPresenterKt {
    public static final long HOLD_TO_RECORD_HINT_DURATION;
    public static final /* synthetic */ int $r8$clinit;

    static {
        $r8$clinit = 0;
        HOLD_TO_RECORD_HINT_DURATION = DurationKt.toDuration(3, DurationUnit.SECONDS);
    }
}
