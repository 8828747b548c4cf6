/*
 * Plain enum of four call kinds that carries no extra data.
 */
package io.element.android.features.call.api;

public enum TeamChatCallKind {
    Outgoing,
    Incoming,
    Missed,
    Declined
}
