/*
 * Holds the watermark switch by reading it once from private preferences when built and publishing
 * it as a state flow that starts with the stored value. No method here writes the preference back.
 */
package io.element.android.libraries.teamchat;

import android.content.Context;
import android.content.SharedPreferences;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

import timber.log.Timber;

/**
 * Keeps the Watermark switch.
 */
public final class DefaultTeamChatWatermark {
    public final SharedPreferences preferences;
    public final MutableStateFlow mutableEnabled;
    public final StateFlow enabled;

    public DefaultTeamChatWatermark(Context context) {
        // Starts false, so a failed read below leaves the switch off.
        boolean isEnabled = false;
        preferences = context.getSharedPreferences("teamchat_watermark", Context.MODE_PRIVATE);
        try {
            // A missing key also reads as false.
            isEnabled = preferences.getBoolean("enabled", false);
        } catch (Exception e) {
            Timber.Forest.w(e, "TeamChat: could not read the watermark switch");
        }
        mutableEnabled = StateFlowKt.MutableStateFlow(isEnabled);
        // A read-only view of mutableEnabled: collectors see the same value but cannot set it
        // through this field.
        enabled = FlowKt.asStateFlow(mutableEnabled);
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    public static final class MetroFactory implements Factory<DefaultTeamChatWatermark> {
        private final Provider<? extends Context> context;

        public MetroFactory(Provider<? extends Context> context) {
            this.context = context;
        }

        @Override
        public DefaultTeamChatWatermark invoke() {
            // Each call reads the context provider and builds a new instance, so the preference is
            // read again.
            return new DefaultTeamChatWatermark(context.invoke());
        }
    }
}
