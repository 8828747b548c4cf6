/*
 * Checked IOException that only passes its message to the superclass.
 */
package io.element.android.libraries.teamchat;

import java.io.IOException;

public final class TeamChatTorPluginRejectedException extends IOException {
    public TeamChatTorPluginRejectedException(String str) {
        super(str);
    }
}
