/*
 * Shares a single one-minute duration through the interface's companion object.
 */
package io.element.android.features.securebackup.impl.teamchat

import kotlin.time.Duration.Companion.minutes

interface TeamChatRecoveryKeyClipboard {
    companion object {
        val CLEAR_AFTER = 1.minutes
    }
}
