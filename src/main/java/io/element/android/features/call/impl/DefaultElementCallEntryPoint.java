/*
 * Opens the call screen for a given call. startCall either puts the call data into an intent and
 * launches ElementCallActivity, or, while network privacy is on, shows a long toast on the main
 * thread and launches nothing. The Metro factory builds the entry point from a context provider
 * and an active-call-manager provider, taking a fresh value from each on every invoke.
 */
package io.element.android.features.call.impl;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.teamchat.android.R;

import io.element.android.features.call.api.CallData;
import io.element.android.features.call.impl.ui.ElementCallActivity;
import io.element.android.features.call.impl.utils.DefaultActiveCallManager;
import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy;

public final class DefaultElementCallEntryPoint {
    public final Context context;
    public final DefaultActiveCallManager activeCallManager;

    public DefaultElementCallEntryPoint(Context context, DefaultActiveCallManager activeCallManager) {
        this.context = context;
        this.activeCallManager = activeCallManager;
    }

    /** While network privacy is enabled the call screen is not opened; a notice is shown on the
     *  main thread instead. */
    public final void startCall(CallData callType) {
        // The privacy flag is read on every call, so a change to it takes effect on the next
        // startCall without rebuilding this object.
        if (TeamChatNetworkPrivacy.INSTANCE.isEnabled()) {
            // A toast needs a thread with a looper, and posting to the main looper lets startCall
            // be called from any thread.
            new Handler(Looper.getMainLooper())
                    .post(() -> Toast.makeText(
                            context,
                            R.string.team_chat_feature_coming_soon,
                            Toast.LENGTH_LONG
                    ).show());
            return;
        }

        Intent intent = new Intent(context, ElementCallActivity.class);
        intent.putExtra("EXTRA_CALL_TYPE", callType);
        // NEW_TASK is required when the context is not an Activity, and NO_USER_ACTION keeps the
        // activity being paused from receiving onUserLeaveHint.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    public static final class MetroFactory implements Factory<DefaultElementCallEntryPoint> {
        private final Provider<? extends Context> context;
        private final Provider<? extends DefaultActiveCallManager> activeCallManager;

        public MetroFactory(Provider<? extends Context> context, Provider<? extends DefaultActiveCallManager> activeCallManager) {
            this.context = context;
            this.activeCallManager = activeCallManager;
        }

        @Override
        public DefaultElementCallEntryPoint invoke() {
            return new DefaultElementCallEntryPoint(context.invoke(), activeCallManager.invoke());
        }
    }
}
