package io.element.android.features.securebackup.impl.teamchat;

import android.content.ClipboardManager;
import android.content.Context;

import io.element.android.libraries.androidutils.clipboard.TeamChatClipboardCleaner;
import io.element.android.libraries.androidutils.clipboard.TeamChatClips;

import kotlinx.coroutines.CoroutineScope;

/**
 * Wraps the system clipboard and hands a cleaner to the app scope, so clearing can outlive the
 * screen.
 */
public final class DefaultTeamChatRecoveryKeyClipboard implements TeamChatRecoveryKeyClipboard {
    public final ClipboardManager clipboardManager;
    public final TeamChatClipboardCleaner cleaner;

    public DefaultTeamChatRecoveryKeyClipboard(Context context, CoroutineScope appScope) {
        // A missing ClipboardManager service is treated as fatal, so construction never yields a
        // half-built object.
        Object systemService = context.getSystemService(ClipboardManager.class);
        if (systemService != null) {
            ClipboardManager clipboardManager = (ClipboardManager) systemService;
            this.clipboardManager = clipboardManager;
            this.cleaner = new TeamChatClipboardCleaner(appScope, TeamChatClips.access(clipboardManager));
            return;
        }
        throw new IllegalStateException("Required value was null.");
    }
}
