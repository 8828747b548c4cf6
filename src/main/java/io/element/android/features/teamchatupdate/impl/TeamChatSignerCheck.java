/*
 * Three results of checking a signer: genuine, not genuine, or unknown.
 */
package io.element.android.features.teamchatupdate.impl;

public enum TeamChatSignerCheck {
    GENUINE,
    NOT_GENUINE,
    UNKNOWN
}
