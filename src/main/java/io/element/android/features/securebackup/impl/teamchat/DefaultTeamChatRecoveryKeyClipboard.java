/*
 * Provides the recovery key clipboard by getting the system clipboard service and wrapping it in a
 * TeamChatClipboardCleaner, whose work runs in the given app-wide coroutine scope. The nested
 * Metro factory builds a new instance on each invoke, taking a context and a scope from its two
 * providers.
 */
package io.element.android.features.securebackup.impl.teamchat;

import android.content.ClipboardManager;
import android.content.Context;

import io.element.android.libraries.androidutils.clipboard.TeamChatClipboardCleaner;
import io.element.android.libraries.androidutils.clipboard.TeamChatClips;

import kotlinx.coroutines.CoroutineScope;
import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

public final class DefaultTeamChatRecoveryKeyClipboard implements TeamChatRecoveryKeyClipboard {
    public final ClipboardManager clipboardManager;
    public final TeamChatClipboardCleaner cleaner;

    public DefaultTeamChatRecoveryKeyClipboard(Context context, CoroutineScope appScope) {
        // The lookup must succeed. A null service ends construction with IllegalStateException, so
        // no instance is ever left holding a null clipboard.
        Object systemService = context.getSystemService(ClipboardManager.class);
        if (systemService != null) {
            ClipboardManager clipboardManager = (ClipboardManager) systemService;
            this.clipboardManager = clipboardManager;
            // The cleaner gets clipboard access derived from the same manager stored above, so
            // both fields work on one clipboard.
            this.cleaner = new TeamChatClipboardCleaner(appScope, TeamChatClips.access(clipboardManager));
            return;
        }
        throw new IllegalStateException("Required value was null.");
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory implements Factory<DefaultTeamChatRecoveryKeyClipboard> {
        public final Provider<? extends Context> context;
        public final Provider<? extends CoroutineScope> appScope;

        public MetroFactory(Provider<? extends Context> context, Provider<? extends CoroutineScope> appScope) {
            this.context = context;
            this.appScope = appScope;
        }

        @Override
        public DefaultTeamChatRecoveryKeyClipboard invoke() {
            // Providers are read on every call, and nothing is cached here, so each call yields a
            // fresh clipboard wrapper.
            return new DefaultTeamChatRecoveryKeyClipboard(context.invoke(), appScope.invoke());
        }
    }
}
