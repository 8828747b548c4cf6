/*
 * Two end outcomes that carry no extra data and are compared by identity.
 */
package io.element.android.features.call.impl.ui;

public enum TeamChatCallEnd {
    NoAnswer,
    CouldNotConnect,
}
