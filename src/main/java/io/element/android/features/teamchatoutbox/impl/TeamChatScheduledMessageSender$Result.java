/*
 * Three outcomes a scheduled send can report: Queued, Retry, Failed.
 */
package io.element.android.features.teamchatoutbox.impl;

public enum TeamChatScheduledMessageSender$Result {
    Queued,
    Retry,
    Failed
}
