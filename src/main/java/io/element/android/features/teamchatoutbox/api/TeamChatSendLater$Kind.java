/*
 * Three send-later options, each an enum constant with no data.
 */
package io.element.android.features.teamchatoutbox.api;

public enum TeamChatSendLater$Kind {
    InOneHour,
    Tonight,
    TomorrowMorning
}
