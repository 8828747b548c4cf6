package io.element.android.libraries.teamchat;

/**
 * Declares no members; it only types the variants that implement it.
 */
public interface TeamChatVerifiedOnlyBlock {
}
