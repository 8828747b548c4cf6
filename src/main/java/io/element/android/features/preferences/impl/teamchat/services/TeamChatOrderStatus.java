/*
 * Lists the five states an order can be in. Enum constants compare by identity.
 */
package io.element.android.features.preferences.impl.teamchat.services;

public enum TeamChatOrderStatus {
    Idle,
    Preparing,
    Failed,
    NotEncrypted,
    OwnAccount
}
