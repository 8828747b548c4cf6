/*
 * Enumerates six save states: Idle, Saving, Saved, Failed, RateLimited and Invalid.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org;

public enum TeamChatSaveStatus {
    Idle,
    Saving,
    Saved,
    Failed,
    RateLimited,
    Invalid,
}
